package com.alvenix.data;

import org.litepal.crud.DataSupport;

/**
 * Cached notice, training or personnel item: the item's JSON (content) under its id and list type.
 */
public class ClientNewsData extends DataSupport {
	/**
	 * LitePal uses this field as the row's own key when saving. clientNewsId is the item's server
	 * id.
	 */
	private long id;
	private int clientNewsId;
	private String type;
	private String content;

	public long getId() {
		return id;
	}

	public void setClientNewsId(int clientNewsId) {
		this.clientNewsId = clientNewsId;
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
