/*
 * Holds one liker as three text fields with plain getters and setters and no checks; attendee_name
 * is a single field, unlike the split first and last names kept in Speaker.
 */
package com.welvonex.siemens.data;

/**
 * An attendee who liked a wall post.
 */
public class WallLikeNotifications {

	private String attendee_id;
	private String attendee_image;
	private String attendee_name;

	public String getAttendee_id() {
		return attendee_id;
	}

	public void setAttendee_id(String attendee_id) {
		this.attendee_id = attendee_id;
	}

	public String getAttendee_image() {
		return attendee_image;
	}

	public void setAttendee_image(String attendee_image) {
		this.attendee_image = attendee_image;
	}

	public String getAttendee_name() {
		return attendee_name;
	}

	public void setAttendee_name(String attendee_name) {
		this.attendee_name = attendee_name;
	}
}
