/*
 * One group member with an int userId, a userName and a webImName, all printed by toString.
 */
package com.alvenix.south.bean;

public class GroupUser {

	public int userId;
	public String userName;
	public String webImName;
	@Override
	public String toString() {
		return "GroupUser [userId=" + userId + ", userName=" + userName
				+ ", webImName=" + webImName + "]";
	}
	
	
}
