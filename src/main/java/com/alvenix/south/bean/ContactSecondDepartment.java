/*
 * Middle tier of the department tree, with the top tier's fields except level and a
 * partDepartmentList of ContactSecondDepartmentChild entries.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class ContactSecondDepartment {
	public int createId;
	public CreateTime createTime;
	public String departmentCode;
	public int departmentId;
	public String departmentName;
	public String fullName;
	public String groupId;
	public ArrayList<AddressUser> managerList;
	public int parentDepartmentId;
	public ArrayList<ContactSecondDepartmentChild> partDepartmentList;
}
