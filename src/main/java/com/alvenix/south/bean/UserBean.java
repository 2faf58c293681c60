package com.alvenix.south.bean;

import java.util.ArrayList;

/**
 * Reply listing an invitation's participants, grouped by category.
 */
public class UserBean {
	private int retCode;
	/**
	 * Grouped by category, unlike RoleUserBean's flat list.
	 */
	private ArrayList<UserCategories> categories;

	public int getRetCode() {
		return retCode;
	}
	public ArrayList<UserCategories> getCategories() {
		return categories;
	}
}
