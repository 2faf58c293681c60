/*
 * Holds a groupList of GroupDetail entries and prints them through toString.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class ContactToGroup {

	public ArrayList<GroupDetail> groupList;

	@Override
	public String toString() {
		return "ContactToGroup [groupList=" + groupList + "]";
	}
	
}
