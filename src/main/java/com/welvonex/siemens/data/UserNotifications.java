/*
 * Carries one user notification as twelve text fields with plain getters and setters and no
 * checks. DBHelper writes each field to the user_notifications column of the same name, in the
 * order kept here, and builds a fresh instance per row when reading, so a field left unset comes
 * back null.
 */
package com.welvonex.siemens.data;

/**
 * A notification or message sent to the user.
 */
public class UserNotifications {

	/**
	 * The id is plain text and nothing makes it unique, so storing the same list twice yields two
	 * copies of each notification.
	 */
	private String notification_id;
	private String notification_type;
	private String notification_content;
	/**
	 * The date stays a string, so no parsing or time-zone handling happens in this class, and
	 * sorting by it would compare text.
	 */
	private String notification_date;
	private String notification_post_id;
	private String organizer_name;
	/**
	 * organizer_photo and photo are separate fields, as are organizer_name and attendee_name; each
	 * getter returns only its own field, with no fallback to the other.
	 */
	private String organizer_photo;
	private String photo;
	private String attendee_name;
	private String designation;
	private String object_type;
	private String attendee_id;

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

	public String getNotification_post_id() {
		return notification_post_id;
	}

	public void setNotification_post_id(String notification_post_id) {
		this.notification_post_id = notification_post_id;
	}

	public String getOrganizer_name() {
		return organizer_name;
	}

	public void setOrganizer_name(String organizer_name) {
		this.organizer_name = organizer_name;
	}

	public String getOrganizer_photo() {
		return organizer_photo;
	}

	public void setOrganizer_photo(String organizer_photo) {
		this.organizer_photo = organizer_photo;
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

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getObject_type() {
		return object_type;
	}

	public void setObject_type(String object_type) {
		this.object_type = object_type;
	}

	public String getAttendee_id() {
		return attendee_id;
	}

	public void setAttendee_id(String attendee_id) {
		this.attendee_id = attendee_id;
	}
}
