/*
 * Holds a dataList of NewMessageTipItemBean entries with a retCode and a currentDate kept as a
 * string.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class NewMessageTipBean {

	public ArrayList<NewMessageTipItemBean> dataList;
	public int retCode;
	public String currentDate;
	
	@Override
	public String toString() {
		return "NewMessageTipBean [dataList=" + dataList + ", retCode=" + retCode + ", currentDate=" + currentDate
				+ "]";
	}
	
}
