package com.alvenix.south.bean;

import java.util.ArrayList;

/**
 * Detail of one company news item ("CompanyNew" of the detail reply). picUrl holds
 * [thumbnail, large] URL pairs; auditState "0" pending, "1" approved, "2" rejected (see reason).
 */
public class CompanyNewData {
	private int id;
	private String content;
	/**
	 * Each inner list is one picture: index 0 is the thumbnail and index 1 the large one. Three
	 * pictures give a 3 x 2 list.
	 */
	private ArrayList<ArrayList<String>> picUrl;
	/**
	 * auditState and royalties stay as the server's text. Compare them with equals, not as
	 * numbers.
	 */
	private String auditState;
	private String createTime;
	private String royalties;
	private String reason;

	public int getId() {
		return id;
	}
	public String getContent() {
		return content;
	}
	public ArrayList<ArrayList<String>> getPicUrl() {
		return picUrl;
	}
	public String getAuditState() {
		return auditState;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getRoyalties() {
		return royalties;
	}
	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return "CompanyNewData [id=" + id + ", content=" + content + ", picUrl=" + picUrl
				+ ", auditState=" + auditState + ", createTime=" + createTime
				+ ", royalties=" + royalties + ", reason=" + reason + "]";
	}
}
