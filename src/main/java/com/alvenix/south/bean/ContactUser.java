/*
 * Flat user record with the same 22 fields and types as AddressUser: identity, contact fields,
 * three department-level ints plus departmentId, postId and roles, webImName and webImPass, and
 * times. createTime is a CreateTime object and the other times are strings.
 */
package com.alvenix.south.bean;

public class ContactUser {
	public String address;
	public CreateTime createTime;
	public int departOne;
	public int departThree;
	public int departTwo;
	public int departmentId;
	public String email;
	public String endTime;
	public String headImg;
	/**
	 * id is an int, so a value that was never set reads as 0 rather than null.
	 */
	public int id;
	public String name;
	public String password;
	public String phone;
	public int postId;
	public String roles;
	public String startTime;
	public String status;
	public String tel;
	public String updateTime;
	public String userName;
	public String webImName;
	public String webImPass;
	@Override
	public String toString() {
		// Prints all 22 fields, with departTwo before departThree, which differs from the
		// declaration order.
		return "ContactUser [address=" + address + ", createTime="
				+ createTime + ", departOne=" + departOne + ", departTwo="
				+ departTwo + ", departThree=" + departThree
				+ ", departmentId=" + departmentId + ", email=" + email
				+ ", endTime=" + endTime + ", headImg=" + headImg + ", id="
				+ id + ", name=" + name + ", password=" + password + ", phone="
				+ phone + ", postId=" + postId + ", roles=" + roles
				+ ", startTime=" + startTime + ", status=" + status + ", tel="
				+ tel + ", updateTime=" + updateTime + ", userName="
				+ userName + ", webImName=" + webImName + ", webImPass="
				+ webImPass + "]";
	}
	
	
}
