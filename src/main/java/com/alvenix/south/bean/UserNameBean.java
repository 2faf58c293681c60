package com.alvenix.south.bean;

/**
 * A person listed by name and avatar URL.
 */
public class UserNameBean {
	private String userName;
	/**
	 * Returned as stored with no default, so it may be null.
	 */
	private String headImg;

	public String getUserName() {
		return userName;
	}
	public String getHeadImg() {
		return headImg;
	}
}
