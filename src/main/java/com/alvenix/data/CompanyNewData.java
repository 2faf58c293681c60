package com.alvenix.data;

import org.litepal.crud.DataSupport;

/**
 * Cached company news item: the item's JSON (content) under its news id, for offline display.
 */
public class CompanyNewData extends DataSupport {
	/**
	 * LitePal uses this field as the row's own key when saving. companyNewId is the news id.
	 */
	private long id;
	private int companyNewId;
	private String content;

	public long getId() {
		return id;
	}

	public void setCompanyNewId(int companyNewId) {
		this.companyNewId = companyNewId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
