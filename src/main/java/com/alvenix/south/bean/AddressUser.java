/*
 * Flat record of one user entry: identity, contact fields, three department-level ints plus
 * departmentId, postId and roles, webImName and webImPass, and time fields. createTime is a
 * CreateTime object while the other times are plain strings.
 */
package com.alvenix.south.bean;

public class AddressUser {
	public String address;
	public CreateTime createTime;
	/**
	 * departOne, departThree and departTwo are ints, so a value that was never set reads as 0, not
	 * null.
	 */
	public int departOne;
	public int departThree;
	public int departTwo;
	public int departmentId;
	public String email;
	public String endTime;
	public String headImg;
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
		return "AddressUser [address=" + address + ", createTime="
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
