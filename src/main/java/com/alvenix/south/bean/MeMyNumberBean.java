/*
 * Profile record made entirely of string fields, including retCode and retMsg.
 */
package com.alvenix.south.bean;

public class MeMyNumberBean {
	
	public String retCode;
	public String headPicture;
	public String name;
	public String department;
	public String position;
	public String tel;
	public String phone;
	public String address;
	public String retMsg;
	 public String email;
	 public String picture;
	/**
	 * Prints headPicture and every other field except picture.
	 */
	@Override
	public String toString() {
		return "MeMyNumberBean [retCode=" + retCode + ", headPicture=" + headPicture + ", name=" + name
				+ ", department=" + department + ", position=" + position + ", tel=" + tel + ", phone=" + phone
				+ ", address=" + address + ", retMsg=" + retMsg + ", email=" + email + "]";
	}
	 
	
}
