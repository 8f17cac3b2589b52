/*
 * Holds the signed-in user's fifteen text fields with plain getters and setters. DBHelper's
 * updateUserData clears the user_profile table before inserting, and getUserProfile reads only the
 * first row, returning a blank instance with every field null when nothing is stored.
 */
package com.welvonex.siemens.data;

/**
 * The signed-in user's profile. skip_flag is the paid flag.
 */
public class UserProfile {

	/**
	 * insertUserData passes these getters in the order of USER_PROFILE_COLUMNS, so adding or
	 * moving a field means changing that array and that call together.
	 */
	private String attendee_id;
	/**
	 * Held as a plain String like every other field; DBHelper writes it to the api_access_token
	 * column and reads it back unchanged.
	 */
	private String api_access_token;
	private String first_name;
	private String last_name;
	private String email;
	private String designation;
	private String company_name;
	private String city;
	private String mobile;
	private String description;
	private String attendee_type;
	private String photo;
	/**
	 * Both room fields are free text kept exactly as set, with no structure parsed out of them.
	 */
	private String room_detail;
	private String room_mate_detail;
	/**
	 * A String, not a boolean, so callers compare its text; nothing here maps it to true or false.
	 */
	private String skip_flag;

	public String getAttendee_id() {
		return attendee_id;
	}

	public void setAttendee_id(String attendee_id) {
		this.attendee_id = attendee_id;
	}

	public String getApi_access_token() {
		return api_access_token;
	}

	public void setApi_access_token(String api_access_token) {
		this.api_access_token = api_access_token;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getRoom_detail() {
		return room_detail;
	}

	public void setRoom_detail(String room_detail) {
		this.room_detail = room_detail;
	}

	public String getRoom_mate_detail() {
		return room_mate_detail;
	}

	public void setRoom_mate_detail(String room_mate_detail) {
		this.room_mate_detail = room_mate_detail;
	}

	public String getSkip_flag() {
		return skip_flag;
	}

	public void setSkip_flag(String skip_flag) {
		this.skip_flag = skip_flag;
	}
}
