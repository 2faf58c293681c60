package com.alvenix.south.bean;

import java.util.List;

/**
 * One company news item. type "0" means the current user has praised it ("" or "1" not);
 * picUrl holds [thumbnail, large] URL pairs; auditState "0" pending, "1" approved, "2" rejected.
 */
public class MainCompanyTrendsListBean {
	private int id;
	private String content;
	private String createTime;
	private String author;
	private int praise;
	/**
	 * Defaults to "", so a reply without type reads as not praised rather than null.
	 */
	private String type = "";
	private List<List<String>> picUrl;
	private String auditState;
	private String royalties;

	public int getId() {
		return id;
	}
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getAuthor() {
		return author;
	}
	public int getPraise() {
		return praise;
	}
	/**
	 * Only praise and type have setters. The other fields change only through parsing.
	 */
	public void setPraise(int praise) {
		this.praise = praise;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List<List<String>> getPicUrl() {
		return picUrl;
	}
	public String getAuditState() {
		return auditState;
	}
	public String getRoyalties() {
		return royalties;
	}
}
