package com.alvenix.south.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MeMyInviteObjBean implements Serializable{
	
	public String createTime;
	public String description;
	public String expireTime;
	public int questionnaireId;
	public int state;
	/**
	 * A raw ArrayList, so the type of its elements is not checked.
	 */
	public ArrayList subjectList;
	public String title;
	public int type;
	public String updateBy; 

	public int totalNum;
	public int num;
	public String reason;
	
	/**
	 * toString leaves out totalNum, num and reason.
	 */
	@Override
	public String toString() {
		return "MeMyInviteObjBean [createTime=" + createTime + ", description=" + description + ", expireTime="
				+ expireTime + ", questionnaireId=" + questionnaireId + ", state=" + state + ", subjectList="
				+ subjectList + ", title=" + title + ", type=" + type + ", updateBy=" + updateBy + "]";
		
	}
	
}
