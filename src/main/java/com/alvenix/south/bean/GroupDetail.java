/*
 * One group: its name, id and picture, plus its members as GroupUser entries.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class GroupDetail {

	public String groupName;
	public String groupId;
	public String picture;
	public ArrayList<GroupUser> groupUserList;
	

	/**
	 * Sets name, id and picture only; groupUserList stays null until assigned directly.
	 */
	public GroupDetail(String groupName, String groupId, String picture) {
		this.groupName = groupName;
		this.groupId = groupId;
		this.picture = picture;
	}

	@Override
	public String toString() {
		// The output labels picture as groupHeaderPictrue.
		return "GroupDetail [groupId=" + groupId + ", groupName=" + groupName
				+ ", groupHeaderPictrue=" + picture + ", groupUserList="
				+ groupUserList + "]";
	}
	
	
}
