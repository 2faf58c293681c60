/*
 * Holds a peopleUserName and a webImPassWord, both set in the only constructor and replaceable
 * through setters.
 */
package com.alvenix.south.bean;

public class MessageMainListBean {

	private String peopleUserName;
	private String webImPassWord;

	/**
	 * Argument order matches the fields: user name first, then webImPassWord.
	 */
	public MessageMainListBean(String peopleUserName, String webImPassWord) {
		this.peopleUserName = peopleUserName;
		this.webImPassWord = webImPassWord;
	}

	public String getPeopleUserName() {
		return peopleUserName;
	}

	public void setPeopleUserName(String peopleUserName) {
		this.peopleUserName = peopleUserName;
	}

	public String getWebImPassWord() {
		return webImPassWord;
	}

	public void setWebImPassWord(String webImPassWord) {
		this.webImPassWord = webImPassWord;
	}
	
	
}
