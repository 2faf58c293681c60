package com.alvenix.south.bean;

import java.util.ArrayList;

/**
 * The "my consult questions" reply: the same retCode, retMsg, totalCount and list of
 * ConsultInfoData as the consult board reply, read through getters.
 */
public class MeMyQuestionBean extends MainSubmissionFragmentMainObjectBean {

	/**
	 * These getters only read the inherited fields. The class adds no fields of its own.
	 */
	public int getRetCode() {
		return retCode;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayList<ConsultInfoData> getList() {
		return list;
	}
}
