package com.alvenix.south.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so an item can be passed in an Intent extra or a Bundle.
 */
public class MessageMeettingBean implements Serializable {

	public String author;
	public String description;
	public String endTime;
	/**
	 * id is text like userId; a numeric id in the JSON is read into it as its digits.
	 */
	public String id;
	public String releaseTime;
	public String startTime;
	public String state;
	public String title;
	public String type;
	public String userId;
	public ArrayList<String> picPathList;
	public ArrayList<String> picSmallPathList;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getDescription() {
		return description;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	/**
	 * Large pictures; an item without pictures gives an empty list.
	 */
	public ArrayList<String> getPicPathList() {
		// When absent, each call returns a fresh empty list, so changes to it are not kept.
		return picPathList == null ? new ArrayList<String>() : picPathList;
	}

	/**
	 * Thumbnails, index-aligned with getPicPathList().
	 */
	public ArrayList<String> getPicSmallPathList() {
		return picSmallPathList == null ? new ArrayList<String>() : picSmallPathList;
	}
	
}
