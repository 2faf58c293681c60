/*
 * Holds a list of ConsultInfoData with retCode, retMsg and totalCount. ConsultInfoData has no
 * toString override, so its items print in Object's default form.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class MainSubmissionFragmentMainObjectBean {

	public int retCode;
	public String retMsg;
	public int totalCount;
	public ArrayList<ConsultInfoData> list;
	
	@Override
	public String toString() {
		return "MainSubmissionFragmentMainObjectBean [retCode=" + retCode
				+ ", retMsg=" + retMsg + ", totalCount=" + totalCount
				+ ", list=" + list + "]";
	}
	
}
