/*
 * Holds a list of MainCompanyTrendsListBean items with retCode and totalCount. The fields are
 * public and can also be reached through the getters and setters, so both paths read and write the
 * same values.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class MainCompanyTrendsBean {
	public int retCode;
	public int totalCount;
	public ArrayList<MainCompanyTrendsListBean> list;
	
	public int getRetCode() { 
		return retCode;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	/**
	 * Returns the stored list itself, which stays null until set, so check it before iterating.
	 */
	public ArrayList<MainCompanyTrendsListBean> getList() {
		return list;
	}
	public void setList(ArrayList<MainCompanyTrendsListBean> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		// Prints the list through each item's own toString.
		return "MainCompanyTrendsBean [retCode=" + retCode + ", totalCount="
				+ totalCount + ", list=" + list + "]";
	}
}
