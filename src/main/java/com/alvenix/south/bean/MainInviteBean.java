/*
 * Holds retCode, a count and a quesList of MainInviteItemBean; count is stored separately from the
 * list size.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class MainInviteBean {
	
	public int retCode;
	public int count;
	public ArrayList<MainInviteItemBean> quesList;
	
	@Override
	public String toString() {
		return "MainInviteBean [retCode=" + retCode + ", count=" + count
				+ ", quesList=" + quesList + "]";
	}
	
}
