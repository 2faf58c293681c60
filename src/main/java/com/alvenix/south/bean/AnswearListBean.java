/*
 * Read-only holder with getters only; createTime is kept as text and never parsed here.
 */
package com.alvenix.south.bean;

/**
 * One person's free-text answer to a question.
 */
public class AnswearListBean {
	private String userName;
	private String seValue;
	private String createTime;
	private String headImg;

	public String getUserName() {
		return userName;
	}
	public String getSeValue() {
		return seValue;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getHeadImg() {
		return headImg;
	}
}
