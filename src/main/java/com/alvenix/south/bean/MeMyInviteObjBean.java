/*
 * Serializable questionnaire record with its id, title, description, state, type and updateBy,
 * times as strings, a subjectList, and totalNum, num and reason.
 */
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
	 * The questionnaire's questions, typed so Gson builds SubjectBean items.
	 */
	public ArrayList<SubjectBean> subjectList;
	public String title;
	public int type;
	public String updateBy; 

	/**
	 * totalNum, num and reason are left out of toString, which stops at updateBy.
	 */
	public int totalNum;
	public int num;
	public String reason;
	
	public String getTitle() {
		return title;
	}

	/**
	 * Returns the stored list itself, so callers share it; it is null until set.
	 */
	public ArrayList<SubjectBean> getSubjectList() {
		return subjectList;
	}

	@Override
	public String toString() {
		return "MeMyInviteObjBean [createTime=" + createTime + ", description=" + description + ", expireTime="
				+ expireTime + ", questionnaireId=" + questionnaireId + ", state=" + state + ", subjectList="
				+ subjectList + ", title=" + title + ", type=" + type + ", updateBy=" + updateBy + "]";
		
	}
	
}
