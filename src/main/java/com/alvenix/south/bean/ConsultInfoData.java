package com.alvenix.south.bean;

public class ConsultInfoData {

	public String id;
	public String title;
	public String content;
	/**
	 * createTime is a CreateTime object, and createTimeStr is a separate text field that is not
	 * derived from it.
	 */
	public CreateTime createTime;
	public String createTimeStr;
	public String updateTime;
	public String state;
	public String type;
	public String headImg;
	public String userId;
	public String startTime;
	public String endTime;
	public String author;
}
