/*
 * Named category, cateName, with a managerList of RoleUserNameBean entries; UserCategories has the
 * same shape with a different item type.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class RoleUserManagerBean {

	private String cateName;
	private ArrayList<RoleUserNameBean>managerList;
	public String getCateName() {
		return cateName;
	}
	public void setCateName(String cateName) {
		this.cateName = cateName;
	}
	/**
	 * Returns the stored list itself, so callers share it; it is null until set.
	 */
	public ArrayList<RoleUserNameBean> getManagerList() {
		return managerList;
	}
	public void setManagerList(ArrayList<RoleUserNameBean> managerList) {
		this.managerList = managerList;
	}
	
}
