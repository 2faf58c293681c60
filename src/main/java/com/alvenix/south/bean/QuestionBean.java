package com.alvenix.south.bean;

/**
 * Reply carrying one questionnaire with its questions (resultQuestion), as MeMyInviteItemBean
 * does, plus the message shown when retCode is not 200.
 */
public class QuestionBean extends MeMyInviteItemBean {
	/**
	 * Public field, so it can be written directly as well as read through getRetMsg.
	 */
	public String retMsg;

	public int getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public MeMyInviteObjBean getResultQuestion() {
		return resultQuestion;
	}
}
