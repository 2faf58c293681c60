/*
 * Serializable record of one consult item, with ids, text, author, type and state as strings, a
 * CreateTime plus a separate createTimeStr, and two picture path lists. Fields are public and only
 * some have getters; the two list getters return an empty list in place of null.
 */
package com.alvenix.south.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsultInfoData implements Serializable {

	public String id;
	public String title;
	public String content;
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
	public ArrayList<String> picPathList;
	public ArrayList<String> picSmallPathList;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public String getType() {
		return type;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * Large pictures; a question without pictures gives an empty list.
	 */
	public ArrayList<String> getPicPathList() {
		// When the field is null, a new list is made on every call and never stored, so items
		// added to it are lost; otherwise the stored list itself is returned and changes reach
		// this object.
		return picPathList == null ? new ArrayList<String>() : picPathList;
	}

	/**
	 * Thumbnails, index-aligned with getPicPathList().
	 */
	public ArrayList<String> getPicSmallPathList() {
		// Follows the same null rule; the two lists are stored separately, so their lengths depend
		// only on what was set.
		return picSmallPathList == null ? new ArrayList<String>() : picSmallPathList;
	}
}
