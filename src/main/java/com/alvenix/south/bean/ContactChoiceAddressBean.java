/*
 * Named group of ContactChoiceAddressItemBean entries with an expand flag that starts false under
 * both constructors.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class ContactChoiceAddressBean {
	private ArrayList<ContactChoiceAddressItemBean> itemData;
	private String groupName;
	private boolean expand = false;
	
	/**
	 * Leaves itemData and groupName null until the setters are called.
	 */
	public ContactChoiceAddressBean() {
		super();
	}

	/**
	 * Stores the given list itself, so later changes by the caller show through getItemData.
	 */
	public ContactChoiceAddressBean(ArrayList<ContactChoiceAddressItemBean> itemData,String groupName) {
		this.itemData = itemData;
		this.groupName = groupName;
	}
	

	public ArrayList<ContactChoiceAddressItemBean> getItemData() {
		return itemData;
	}


	public void setItemData(ArrayList<ContactChoiceAddressItemBean> itemData) {
		this.itemData = itemData;
	}


	public String getGroupName() {
		return groupName;
	}


	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}


	/**
	 * Prints itemData and groupName only; expand is not part of the output.
	 */
	@Override
	public String toString() {
		return "ContactChoiceAdressBean [itemData=" + itemData
				+ ", groupName=" + groupName + "]";
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	
}
