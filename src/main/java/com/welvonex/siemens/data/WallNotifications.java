/*
 * Carries one wall post as twenty-four text fields with plain getters and setters and no checks.
 * DBHelper writes every field to the wall_notifications column of the same name in declaration
 * order and rebuilds a fresh instance per row when reading, so a round trip keeps each value, null
 * included. Since every field is a String, the whole object serializes as it is.
 */
package com.welvonex.siemens.data;

import java.io.Serializable;

/**
 * A wall post with its poster, the profile it refers to and its like and comment counts. It is passed to other screens as an intent extra.
 */
public class WallNotifications implements Serializable {

	private String notification_id;
	private String notification_type;
	private String notification_content;
	/**
	 * The date is text, so the wall's order comes from DBHelper's insertion order, not from this
	 * value.
	 */
	private String notification_date;
	private String image_status;
	/**
	 * object_id with object_type and subject_id with subject_type are kept as id-and-type pairs of
	 * text; no code here resolves an id to a record.
	 */
	private String object_id;
	private String object_type;
	private String subject_id;
	private String subject_type;
	private String type_of_user;
	/**
	 * Both counts are held as text, so a caller must parse them before doing arithmetic, and
	 * Integer.parseInt on a null or non-numeric value throws NumberFormatException.
	 */
	private String totalLikes;
	private String totalComment;
	/**
	 * The field and its column are both named like, an SQL keyword, which is why DBHelper quotes
	 * every column name when it builds the table and inserts rows.
	 */
	private String like;
	private String photo;
	/**
	 * attendee_name sits beside separate first_name and last_name; nothing keeps them consistent,
	 * and each getter returns only its own field.
	 */
	private String attendee_name;
	private String first_name;
	private String last_name;
	private String designation;
	private String company_name;
	private String description;
	/**
	 * The four receiver_ fields parallel the first_name, last_name, designation and company_name
	 * fields and are stored and read as separate columns, so setting one group never changes the
	 * other.
	 */
	private String receiver_first_name;
	private String receiver_last_name;
	private String receiver_designation;
	private String receiver_company_name;

	public String getNotification_id() {
		return notification_id;
	}

	public void setNotification_id(String notification_id) {
		this.notification_id = notification_id;
	}

	public String getNotification_type() {
		return notification_type;
	}

	public void setNotification_type(String notification_type) {
		this.notification_type = notification_type;
	}

	public String getNotification_content() {
		return notification_content;
	}

	public void setNotification_content(String notification_content) {
		this.notification_content = notification_content;
	}

	public String getNotification_date() {
		return notification_date;
	}

	public void setNotification_date(String notification_date) {
		this.notification_date = notification_date;
	}

	public String getImage_status() {
		return image_status;
	}

	public void setImage_status(String image_status) {
		this.image_status = image_status;
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getObject_type() {
		return object_type;
	}

	public void setObject_type(String object_type) {
		this.object_type = object_type;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getSubject_type() {
		return subject_type;
	}

	public void setSubject_type(String subject_type) {
		this.subject_type = subject_type;
	}

	public String getType_of_user() {
		return type_of_user;
	}

	public void setType_of_user(String type_of_user) {
		this.type_of_user = type_of_user;
	}

	public String getTotalLikes() {
		return totalLikes;
	}

	public void setTotalLikes(String totalLikes) {
		this.totalLikes = totalLikes;
	}

	public String getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(String totalComment) {
		this.totalComment = totalComment;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAttendee_name() {
		return attendee_name;
	}

	public void setAttendee_name(String attendee_name) {
		this.attendee_name = attendee_name;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getReceiver_first_name() {
		return receiver_first_name;
	}

	public void setReceiver_first_name(String receiver_first_name) {
		this.receiver_first_name = receiver_first_name;
	}

	public String getReceiver_last_name() {
		return receiver_last_name;
	}

	public void setReceiver_last_name(String receiver_last_name) {
		this.receiver_last_name = receiver_last_name;
	}

	public String getReceiver_designation() {
		return receiver_designation;
	}

	public void setReceiver_designation(String receiver_designation) {
		this.receiver_designation = receiver_designation;
	}

	public String getReceiver_company_name() {
		return receiver_company_name;
	}

	public void setReceiver_company_name(String receiver_company_name) {
		this.receiver_company_name = receiver_company_name;
	}
}
