/*
 * Pairs a retCode and a question with a wjAnswerList of AnswearListBean items, all private behind
 * getters and setters.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class AnswerBean {
	private int retCode;
	private String question;
	private ArrayList<AnswearListBean> wjAnswerList;
	
	public int getRetCode() {
		return retCode;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	/**
	 * Returns the stored list itself, so callers share and can change it; it stays null until set.
	 */
	public ArrayList<AnswearListBean> getWjAnswerList() {
		return wjAnswerList;
	}
	public void setWjAnswerList(ArrayList<AnswearListBean> wjAnswerList) {
		this.wjAnswerList = wjAnswerList;
	}
	
}
