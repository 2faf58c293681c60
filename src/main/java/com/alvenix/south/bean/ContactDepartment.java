/*
 * Top tier of a department tree: partDepartmentList holds ContactSecondDepartment nodes, whose own
 * lists hold ContactSecondDepartmentChild entries; only this tier has a level field.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class ContactDepartment {
	public int createId;
	public CreateTime createTime;
	public String departmentCode;
	public int departmentId;
	public String departmentName;
	public String fullName;
	public String groupId;
	public int level;
	public ArrayList<AddressUser>managerList;
	public int parentDepartmentId;
	public ArrayList<ContactSecondDepartment> partDepartmentList;
}
