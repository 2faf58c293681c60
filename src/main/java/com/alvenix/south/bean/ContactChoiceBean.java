/*
 * Holds a contact's name and an int contactHeader, set together in the only constructor and
 * changeable through setters.
 */
package com.alvenix.south.bean;

public class ContactChoiceBean {
	private String contactName;
	private int contactHeader;
	
	public ContactChoiceBean(String contactName, int contactHeader) {
		this.contactName = contactName;
		this.contactHeader = contactHeader;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	/**
	 * Prints both fields, with contactHeader shown as its int value.
	 */
	@Override
	public String toString() {
		return "ContactChoiceBean [contactName=" + contactName
				+ ", contactHeader=" + contactHeader + "]";
	}

	public int getContactHeader() {
		return contactHeader;
	}

	public void setContactHeader(int contactHeader) {
		this.contactHeader = contactHeader;
	}

	
}
