/*
 * Lowest tier of the department tree: the shared department fields and managerList, but no
 * partDepartmentList, so nesting stops here.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class ContactSecondDepartmentChild {
	public int createId;
	public CreateTime createTime;
	public String departmentCode;
	public int departmentId;
	public String departmentName;
	public String fullName;
	public String groupId;
	public ArrayList<AddressUser> managerList;
	public int parentDepartmentId;
}
