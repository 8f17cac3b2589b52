/*
 * A plain bean of one attendee's details as String fields with getters and setters. There is no
 * validation or defaulting, so unset fields stay null. Serializable lets a whole instance travel
 * as an intent extra. Since every field is a String, it needs no custom serialization. No
 * serialVersionUID is declared, so Java derives one from the class structure, and changing the
 * fields changes that value.
 */
package com.welvonex.siemens.data;

import java.io.Serializable;

/**
 * An attendee of the event, as the attendee list gives it. It is passed to the detail screen as an intent extra.
 */
public class Attendees implements Serializable {

	/**
	 * The id is held as text, so callers compare ids as strings.
	 */
	private String attendee_id;
	private String first_name;
	private String last_name;
	private String attendee_image;
	/**
	 * The profile fields carry an attendee_ prefix here; Bookmarked names the same details
	 * designation, company_name and description.
	 */
	private String attendee_designation;
	private String attendee_company;
	private String attendee_city;
	private String attendee_description;
	/**
	 * The type is free text with no fixed set of values enforced here.
	 */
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

	public String getAttendee_designation() {
		return attendee_designation;
	}

	public void setAttendee_designation(String attendee_designation) {
		this.attendee_designation = attendee_designation;
	}

	public String getAttendee_company() {
		return attendee_company;
	}

	public void setAttendee_company(String attendee_company) {
		this.attendee_company = attendee_company;
	}

	public String getAttendee_city() {
		return attendee_city;
	}

	public void setAttendee_city(String attendee_city) {
		this.attendee_city = attendee_city;
	}

	public String getAttendee_description() {
		return attendee_description;
	}

	public void setAttendee_description(String attendee_description) {
		this.attendee_description = attendee_description;
	}

	public String getAttendee_type() {
		return attendee_type;
	}

	public void setAttendee_type(String attendee_type) {
		this.attendee_type = attendee_type;
	}
}
