package com.welvonex.siemens.parsers;

import com.welvonex.siemens.data.UserNotifications;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "notifications" list of the user notification reply. A missing key reads as "", and a
 * reply that is null, not JSON or without the list gives an empty list.
 */
public class UserNotificationParser {

	public ArrayList<UserNotifications> userNotification_Parser(String jsonStr) {
		ArrayList<UserNotifications> notificationList = new ArrayList<UserNotifications>();
		for (JSONObject item : JsonItems.items(jsonStr, "notifications")) {
			UserNotifications notification = new UserNotifications();
			notification.setNotification_id(item.optString("notification_id"));
			notification.setNotification_type(item.optString("notification_type"));
			notification.setNotification_content(item.optString("notification_content"));
			notification.setNotification_date(item.optString("notification_date"));
			notification.setNotification_post_id(item.optString("notification_post_id"));
			notification.setOrganizer_name(item.optString("organizer_name"));
			notification.setOrganizer_photo(item.optString("organizer_photo"));
			notification.setPhoto(item.optString("photo"));
			notification.setAttendee_name(item.optString("attendee_name"));
			notification.setDesignation(item.optString("designation"));
			notification.setObject_type(item.optString("object_type"));
			notification.setAttendee_id(item.optString("attendee_id"));
			notificationList.add(notification);
		}
		return notificationList;
	}
}
