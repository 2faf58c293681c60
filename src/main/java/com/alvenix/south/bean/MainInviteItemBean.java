package com.alvenix.south.bean;

/**
 * One invitation (type other than 1) or vote/questionnaire (type 1) of the list reply. state
 * "1" means the current user has joined or voted; it is text here, unlike MeMyInviteObjBean's
 * int state, so the two stay apart.
 */
public class MainInviteItemBean {
	private int questionnaireId;
	private int type;
	/**
	 * This is text, so compare it with "1" using equals, not ==.
	 */
	private String state;
	private int subState;
	private int num;
	private int totalNum;
	private String title;
	private String description;
	private String expireTime;
	private String createTime;
	private String headImg;
	private String userName;

	public int getQuestionnaireId() {
		return questionnaireId;
	}
	public int getType() {
		return type;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public int getSubState() {
		return subState;
	}
	public int getNum() {
		return num;
	}
	/**
	 * num and state can change after parsing. totalNum cannot.
	 */
	public void setNum(int num) {
		this.num = num;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getExpireTime() {
		return expireTime;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getUserName() {
		return userName;
	}

	@Override
	public String toString() {
		// The text leaves out the description, the dates, and the poster's name and image.
		return "MainInviteItemBean [questionnaireId=" + questionnaireId + ", type=" + type
				+ ", state=" + state + ", subState=" + subState + ", num=" + num
				+ ", totalNum=" + totalNum + ", title=" + title + "]";
	}
}
