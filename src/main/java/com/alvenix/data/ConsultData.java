package com.alvenix.data;

import org.litepal.crud.DataSupport;

/**
 * Cached consult question: the item's JSON (content) under its id and category type.
 */
public class ConsultData extends DataSupport {
	/**
	 * LitePal uses this field as the row's own key when saving. consultId is the question's server
	 * id.
	 */
	private long id;
	private int consultId;
	private String type;
	private String content;

	public long getId() {
		return id;
	}

	public void setConsultId(int consultId) {
		this.consultId = consultId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
