package com.welvonex.siemens.data;

/**
 * A live poll question and the page that shows it.
 */
public class LivePollNew {

	private String id;
	private String question;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
