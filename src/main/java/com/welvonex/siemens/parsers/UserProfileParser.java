/*
 * Turns JSON replies into a profile and into attendee and speaker lists. JsonItems finds the
 * object or list under a fixed key, and optString copies each field. UserData_Parser copies one
 * object's fields onto a new UserProfile, while Attendee_Parser and Speaker_Parser build one
 * object per list entry, in reply order. Each method returns a new object or list, never null.
 */
package com.welvonex.siemens.parsers;

import com.welvonex.siemens.data.Attendees;
import com.welvonex.siemens.data.Speaker;
import com.welvonex.siemens.data.UserProfile;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "user" object of the registration and edit profile replies, and the "attendees" and
 * "speakers" lists. A missing key reads as "". A reply that is null, not JSON or without the
 * object or list gives an empty profile or list.
 */
public class UserProfileParser {

	/**
	 * When the reply has no usable user object, no setter is called and the profile keeps whatever
	 * defaults UserProfile has.
	 */
	public UserProfile UserData_Parser(String jsonStr) {
		UserProfile userProfile = new UserProfile();
		JSONObject item = JsonItems.object(jsonStr, "user");
		if (item != null) {
			userProfile.setAttendee_id(item.optString("attendee_id"));
			// optString gives "" for an absent key and the text of a non-string value, so a number
			// 42 is stored as "42".
			userProfile.setApi_access_token(item.optString("api_access_token"));
			userProfile.setFirst_name(item.optString("first_name"));
			userProfile.setLast_name(item.optString("last_name"));
			userProfile.setEmail(item.optString("email"));
			userProfile.setDesignation(item.optString("designation"));
			userProfile.setCompany_name(item.optString("company_name"));
			userProfile.setCity(item.optString("city"));
			userProfile.setMobile(item.optString("mobile"));
			userProfile.setDescription(item.optString("description"));
			userProfile.setAttendee_type(item.optString("attendee_type"));
			userProfile.setPhoto(item.optString("photo"));
			userProfile.setRoom_detail(item.optString("room_detail"));
			userProfile.setRoom_mate_detail(item.optString("room_mate_detail"));
			userProfile.setSkip_flag(item.optString("skip_flag"));
		}
		return userProfile;
	}

	/**
	 * If an entry is not an object, JsonItems stops at it, so the list holds only the entries
	 * before it.
	 */
	public ArrayList<Attendees> Attendee_Parser(String jsonStr) {
		ArrayList<Attendees> attendeeList = new ArrayList<Attendees>();
		for (JSONObject item : JsonItems.items(jsonStr, "attendees")) {
			Attendees attendee = new Attendees();
			attendee.setAttendee_id(item.optString("attendee_id"));
			attendee.setFirst_name(item.optString("first_name"));
			attendee.setLast_name(item.optString("last_name"));
			attendee.setAttendee_image(item.optString("attendee_image"));
			attendee.setAttendee_designation(item.optString("attendee_designation"));
			attendee.setAttendee_company(item.optString("attendee_company"));
			attendee.setAttendee_city(item.optString("attendee_city"));
			attendee.setAttendee_description(item.optString("attendee_description"));
			attendee.setAttendee_type(item.optString("attendee_type"));
			attendeeList.add(attendee);
		}
		return attendeeList;
	}

	/**
	 * Speakers read attendee_id, first_name and last_name like attendees do, but read designation,
	 * company_name, city and description without the attendee_ prefix.
	 */
	public ArrayList<Speaker> Speaker_Parser(String jsonStr) {
		ArrayList<Speaker> speakerList = new ArrayList<Speaker>();
		for (JSONObject item : JsonItems.items(jsonStr, "speakers")) {
			Speaker speaker = new Speaker();
			speaker.setAttendee_id(item.optString("attendee_id"));
			speaker.setFirst_name(item.optString("first_name"));
			speaker.setLast_name(item.optString("last_name"));
			speaker.setAttendee_image(item.optString("attendee_image"));
			speaker.setDesignation(item.optString("designation"));
			speaker.setCompany_name(item.optString("company_name"));
			speaker.setCity(item.optString("city"));
			speaker.setDescription(item.optString("description"));
			speaker.setAttendee_type(item.optString("attendee_type"));
			speakerList.add(speaker);
		}
		return speakerList;
	}
}
