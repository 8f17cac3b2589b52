/*
 * Wraps one text field, question_description, with a plain getter and setter; if it was never set,
 * it reads back as null.
 */
package com.welvonex.siemens.data;

/**
 * The workshop registration text.
 */
public class WorkshopRegistration {

	private String question_description;

	public String getQuestion_description() {
		return question_description;
	}

	public void setQuestion_description(String question_description) {
		this.question_description = question_description;
	}
}
