/*
 * Named category with a managerList of UserNameBean entries; RoleUserManagerBean has the same
 * shape with another item type.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class UserCategories {
	private String cateName;
	private ArrayList<UserNameBean>managerList;
	public String getCateName() {
		return cateName;
	}
	public void setCateName(String cateName) {
		this.cateName = cateName;
	}
	/**
	 * Returns the stored list itself, so callers share it; it is null until set.
	 */
	public ArrayList<UserNameBean> getManagerList() {
		return managerList;
	}
	public void setManagerList(ArrayList<UserNameBean> managerList) {
		this.managerList = managerList;
	}
	
	
}
