package com.alvenix.south.bean;

/**
 * The "my submissions" reply: a company news list (retCode, totalCount, list) with the header
 * counts, the message shown above the list and retMsg for a failed request.
 */
public class MeMySubmissionFragmentBean extends MainCompanyTrendsBean {
	/**
	 * The fields are public and also have getters, and both read the same values.
	 */
	public String retMsg;
	public String message;
	public TopCount topCount;

	public String getRetMsg() {
		return retMsg;
	}

	public String getMessage() {
		return message;
	}

	public TopCount getTopCount() {
		return topCount;
	}
}
