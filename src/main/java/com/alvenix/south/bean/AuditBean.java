package com.alvenix.south.bean;

/**
 * The audit queue reply: a company news list (retCode, totalCount, list) with the audited and
 * not-yet-audited counts.
 */
public class AuditBean extends MainCompanyTrendsBean {
	/**
	 * The inherited list fields hold the queue items. This adds only the two counts.
	 */
	public AuditTopCountBean topCount;

	public AuditTopCountBean getTopCount() {
		return topCount;
	}
}
