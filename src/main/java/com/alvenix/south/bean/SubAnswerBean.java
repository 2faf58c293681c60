/*
 * Serializable answer option with string answer and result, and int answerId, answerSort, qaCount,
 * saCount and subjectId, all private behind getters and setters.
 */
package com.alvenix.south.bean;

import java.io.Serializable;

public class SubAnswerBean implements Serializable {
	private String answer;
	private int answerId;
	private int answerSort;
	private int qaCount;
	private String result;
	private int saCount;
	/**
	 * subjectId is an int, so an unset value reads as 0 rather than null.
	 */
	private int subjectId;
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public int getAnswerId() {
		return answerId;
	}
	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}
	/**
	 * answerSort is returned as stored; nothing here orders answers by it.
	 */
	public int getAnswerSort() {
		return answerSort;
	}
	public void setAnswerSort(int answerSort) {
		this.answerSort = answerSort;
	}
	public int getQaCount() {
		return qaCount;
	}
	public void setQaCount(int qaCount) {
		this.qaCount = qaCount;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public int getSaCount() {
		return saCount;
	}
	public void setSaCount(int saCount) {
		this.saCount = saCount;
	}
	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	
	
}
