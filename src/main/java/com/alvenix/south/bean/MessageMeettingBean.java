package com.alvenix.south.bean;

public class MessageMeettingBean {

	public String author;
	public String description;
	public String endTime;
	/**
	 * id is an int, while userId is text.
	 */
	public int id;
	public String releaseTime;
	public String startTime;
	public String state;
	public String title;
	public String type;
	public String userId;
	
}
