package com.alvenix.south.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of a questionnaire. subType is "1" single choice, "2" multiple choice, "3" free
 * text; subId is the subject id as a numeric string.
 */
public class SubjectBean implements Serializable {
	private String subId;
	private String subType;
	private String question;
	/**
	 * Java serialization reaches this list, so SubAnswerBean must also be Serializable for the
	 * bean to serialize.
	 */
	private ArrayList<SubAnswerBean> subAnswer;

	public String getSubId() {
		return subId;
	}
	public String getSubType() {
		return subType;
	}
	public String getQuestion() {
		return question;
	}
	public ArrayList<SubAnswerBean> getSubAnswer() {
		return subAnswer;
	}
}
