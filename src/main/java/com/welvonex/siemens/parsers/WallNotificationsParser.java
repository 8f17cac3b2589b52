/*
 * Turns wall JSON into WallNotifications, comment and like objects. The "wall" list and the single
 * "post" object go through one private fill method, so both read the same keys and a key added
 * there reaches both. Comments and likes are copied field by field from their own lists. Every
 * method returns a new list or object, never null, with entries in reply order.
 */
package com.welvonex.siemens.parsers;

import com.welvonex.siemens.data.WallCommentNotifications;
import com.welvonex.siemens.data.WallLikeNotifications;
import com.welvonex.siemens.data.WallNotifications;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the wall replies: the "wall" list, the "post" object, and the "comments" and "likes" lists.
 * A missing key reads as "", except image_status, which stays null when absent (the wall list
 * hides the caption then). A reply that is null, not JSON or without the list or object gives an
 * empty list or post.
 */
public class WallNotificationsParser {

	/**
	 * Builds one WallNotifications per entry under "wall"; MainFragment stores this list after a
	 * fetch.
	 */
	public ArrayList<WallNotifications> wallNotification_Parser(String jsonStr) {
		ArrayList<WallNotifications> wallList = new ArrayList<WallNotifications>();
		for (JSONObject item : JsonItems.items(jsonStr, "wall")) {
			WallNotifications wallNotification = new WallNotifications();
			fill(wallNotification, item);
			wallList.add(wallNotification);
		}
		return wallList;
	}

	/**
	 * Without a post object the returned post has no fields set, rather than being null, so
	 * callers need no null check.
	 */
	public WallNotifications post_Parser(String jsonStr) {
		WallNotifications post = new WallNotifications();
		JSONObject item = JsonItems.object(jsonStr, "post");
		if (item != null) {
			fill(post, item);
		}
		return post;
	}

	/**
	 * Each comment's created value is kept as the reply's text, with no date parsing.
	 */
	public ArrayList<WallCommentNotifications> comment_Parser(String jsonStr) {
		ArrayList<WallCommentNotifications> commentList = new ArrayList<WallCommentNotifications>();
		for (JSONObject item : JsonItems.items(jsonStr, "comments")) {
			WallCommentNotifications comment = new WallCommentNotifications();
			comment.setId(item.optString("id"));
			comment.setPhoto(item.optString("photo"));
			comment.setName(item.optString("name"));
			comment.setComment(item.optString("comment"));
			comment.setCreated(item.optString("created"));
			commentList.add(comment);
		}
		return commentList;
	}

	/**
	 * A like carries only the liker's id, image and name.
	 */
	public ArrayList<WallLikeNotifications> like_Parser(String jsonStr) {
		ArrayList<WallLikeNotifications> likeList = new ArrayList<WallLikeNotifications>();
		for (JSONObject item : JsonItems.items(jsonStr, "likes")) {
			WallLikeNotifications like = new WallLikeNotifications();
			like.setAttendee_id(item.optString("attendee_id"));
			like.setAttendee_image(item.optString("attendee_image"));
			like.setAttendee_name(item.optString("attendee_name"));
			likeList.add(like);
		}
		return likeList;
	}

	/**
	 * Sets fields on the object passed in and returns nothing; both the list reader and the single
	 * post reader rely on it.
	 */
	private static void fill(WallNotifications wallNotification, JSONObject item) {
		wallNotification.setNotification_id(item.optString("notification_id"));
		wallNotification.setNotification_type(item.optString("notification_type"));
		wallNotification.setNotification_content(item.optString("notification_content"));
		wallNotification.setNotification_date(item.optString("notification_date"));
		// isNull is true for an absent key and for a JSON null, so {"image_status":null} gives
		// null, where optString would give the text "null".
		wallNotification.setImage_status(item.isNull("image_status") ? null
				: item.optString("image_status"));
		wallNotification.setObject_id(item.optString("object_id"));
		wallNotification.setObject_type(item.optString("object_type"));
		wallNotification.setSubject_id(item.optString("subject_id"));
		wallNotification.setSubject_type(item.optString("subject_type"));
		wallNotification.setType_of_user(item.optString("type_of_user"));
		// Counts stay as strings: a number 3 is stored as "3" and an absent key as "".
		wallNotification.setTotalLikes(item.optString("totalLikes"));
		wallNotification.setTotalComment(item.optString("totalComment"));
		wallNotification.setLike(item.optString("like"));
		wallNotification.setPhoto(item.optString("photo"));
		wallNotification.setAttendee_name(item.optString("attendee_name"));
		wallNotification.setFirst_name(item.optString("first_name"));
		wallNotification.setLast_name(item.optString("last_name"));
		wallNotification.setDesignation(item.optString("designation"));
		wallNotification.setCompany_name(item.optString("company_name"));
		wallNotification.setDescription(item.optString("description"));
		wallNotification.setReceiver_first_name(item.optString("receiver_first_name"));
		wallNotification.setReceiver_last_name(item.optString("receiver_last_name"));
		wallNotification.setReceiver_designation(item.optString("receiver_designation"));
		wallNotification.setReceiver_company_name(item.optString("receiver_company_name"));
	}
}
