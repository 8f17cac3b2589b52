/*
 * Holds one workshop row as eight text fields with plain getters and setters. The first five
 * describe the workshop; replied, workshop_options_id and workshop_option_name carry the
 * registration and stay null until something sets them.
 */
package com.welvonex.siemens.data;

/**
 * A workshop and, once the user has registered, the option chosen.
 */
public class WorkshopList {

	private String id;
	private String question;
	private String question_description;
	/**
	 * start_time and end_time are plain strings, never parsed here, so comparing them compares
	 * text, not times.
	 */
	private String start_time;
	private String end_time;
	/**
	 * A String, not a boolean, so a caller must test its text to know whether a choice was made.
	 */
	private String replied;
	private String workshop_options_id;
	private String workshop_option_name;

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

	public String getQuestion_description() {
		return question_description;
	}

	public void setQuestion_description(String question_description) {
		this.question_description = question_description;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getReplied() {
		return replied;
	}

	public void setReplied(String replied) {
		this.replied = replied;
	}

	public String getWorkshop_options_id() {
		return workshop_options_id;
	}

	public void setWorkshop_options_id(String workshop_options_id) {
		this.workshop_options_id = workshop_options_id;
	}

	public String getWorkshop_option_name() {
		return workshop_option_name;
	}

	public void setWorkshop_option_name(String workshop_option_name) {
		this.workshop_option_name = workshop_option_name;
	}
}
