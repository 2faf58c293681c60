package com.alvenix.south.bean;

/**
 * One contact inside a ContactChoiceAddressBean group: a ContactChoiceBean (name and header
 * image id).
 */
public class ContactChoiceAddressItemBean extends ContactChoiceBean {

	/**
	 * Both values are passed unchanged to ContactChoiceBean.
	 */
	public ContactChoiceAddressItemBean(String contactName, int contactHeader) {
		super(contactName, contactHeader);
	}
}
