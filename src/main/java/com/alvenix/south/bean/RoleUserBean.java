package com.alvenix.south.bean;

import java.util.ArrayList;

/**
 * Reply listing the people one can consult, as a flat list each carrying its role type.
 */
public class RoleUserBean {
	private int retCode;
	/**
	 * One flat list; split by each entry's getType() to group people by role.
	 */
	private ArrayList<RoleUserNameBean> categories;

	public int getRetCode() {
		return retCode;
	}
	public ArrayList<RoleUserNameBean> getCategories() {
		return categories;
	}
}
