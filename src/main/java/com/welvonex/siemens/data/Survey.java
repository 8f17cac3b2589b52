/*
 * Plain holder for one survey as three strings; DBHelper stores them in its surveys table and
 * returns them in the order they were inserted.
 */
package com.welvonex.siemens.data;

/**
 * A survey and the page that shows it.
 */
public class Survey {

	private String id;
	private String name;
	private String survey_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurvey_url() {
		return survey_url;
	}

	public void setSurvey_url(String survey_url) {
		this.survey_url = survey_url;
	}
}
