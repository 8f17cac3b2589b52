/*
 * Carries one speaker's nine text fields, set one by one through setters and read back through
 * getters with no checks, so any field may be null. DBHelper fills a fresh instance for each row
 * of its speakers table, matching each field to the column of the same name.
 */
package com.welvonex.siemens.data;

import java.io.Serializable;

/**
 * A speaker of the event. It is passed to the speaker screen as an intent extra.
 */
public class Speaker implements Serializable {

	/**
	 * Every field is a String, so the whole object serializes without extra work; adding a field
	 * whose type is not Serializable would make passing it as an extra fail.
	 */
	private String attendee_id;
	private String first_name;
	private String last_name;
	private String attendee_image;
	private String designation;
	private String company_name;
	private String city;
	private String description;
	private String attendee_type;

	public String getAttendee_id() {
		return attendee_id;
	}

	public void setAttendee_id(String attendee_id) {
		this.attendee_id = attendee_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getAttendee_image() {
		return attendee_image;
	}

	public void setAttendee_image(String attendee_image) {
		this.attendee_image = attendee_image;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAttendee_type() {
		return attendee_type;
	}

	public void setAttendee_type(String attendee_type) {
		this.attendee_type = attendee_type;
	}
}
