package com.alvenix.data;

import org.litepal.crud.DataSupport;

/**
 * Cached invitation or vote: the item's JSON (content) under its questionnaire id, for offline
 * display.
 */
public class SolicitationVoteData extends DataSupport {
	/**
	 * LitePal uses this field as the row's own key when saving. questionnaireId is the server id.
	 */
	private long id;
	private int questionnaireId;
	private String content;

	public long getId() {
		return id;
	}

	public void setQuestionnaireId(int questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
