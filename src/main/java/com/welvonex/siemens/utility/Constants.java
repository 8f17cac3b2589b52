/*
 * Holds the server base address and the relative paths of every endpoint, page and upload folder,
 * which callers join by plain string concatenation. Most values are instance fields, so a caller
 * creates a Constants and reads them, while PROJECT_TOKEN, PUSH_ANALYTICS and
 * SEPATE_LIVE_STREAMING are static and need no instance.
 */
package com.welvonex.siemens.utility;

/**
 * Server addresses. WEBSERVICE_URL comes from the system property "webservice.url"; endpoints
 * sit under WEBSERVICE_URL + WEBSERVICE_FOLDER, image and file folders and pages under
 * WEBSERVICE_URL.
 */
public class Constants {

	/**
	 * Read from the system property each time a Constants is created, so a property set before
	 * construction applies to that instance. Callers add WEBSERVICE_FOLDER with no separator, so
	 * any value given here must end in "/".
	 */
	public String WEBSERVICE_URL = System.getProperty("webservice.url",
			"http://eventapp.example/client/");
	/**
	 * The trailing slash lets WEBSERVICE_URL + WEBSERVICE_FOLDER + "wall" end in
	 * "webservice/wall".
	 */
	public String WEBSERVICE_FOLDER = "webservice/";

	public static String PROJECT_TOKEN = "mixpanel-placeholder-token";

	// Endpoints
	public String GET_EVENTLIST_SEPRATE = "event_list";
	public String NEW_REGISTRATION = "registration";
	public String ADD_ATTENDANCE = "add_attendance";
	public String DOWNLOAD_LIST_URL = "downloads";
	public String GET_MENU_LIST = "menu_list";
	public String GET_SURVEY_LIST = "survey_list";
	public String GET_WORKSHOP_LIST = "workshop_list";
	public String SUBMIT_WORKSHOP_LIST = "submit_workshop";
	/**
	 * Ends in "/" because callers append more path segments, e.g. "token-101/1" for a user's token
	 * and the event id.
	 */
	public String INDEPENDENT_USER_NOTIFICATION_URL = "user_notifications/";
	public String INDEPENDENT_WALL_NOTIFICATION_URL = "wall";
	public String LIKE_URL = "wall_like";
	public String POST_DELETE_URL = "wall_delete";
	public String SAVE_SHARE_SOCIAL = "save_share";
	public String SEND_MESSAGE = "send_message";
	/**
	 * Static, unlike most endpoints, so it can be read without creating a Constants.
	 */
	public static String PUSH_ANALYTICS = "analytics";
	public static String SEPATE_LIVE_STREAMING = "live_streaming";
	public String TRAVEL_GALLERY_URL = "travel_gallery";
	public String VIDEO_URL = "videos";
	public String ATTENDEE_LIST_URL = "attendees";
	public String SPEAKER_LIST_URL = "speakers";
	public String GALLERY_URL = "gallery";
	public String LIVE_POLL_URL = "live_polls";
	public String WALL_POST_URL = "wall_post";
	public String COMMENT_LIST_URL = "wall_comments";
	public String ADD_COMMENT_URL = "wall_add_comment";
	public String LIKE_LIST_URL = "wall_likes";
	public String EDIT_PROFILE_URL = "edit_profile";

	// Pages (under WEBSERVICE_URL)
	public String EVENT_INFO_PAGE = "pages/event_info";
	public String QUIZ_PAGE = "pages/quiz";
	public String QUESTION_PAGE = "pages/questions";
	public String CONTACT_US_PAGE = "pages/contact";

	// Image and file folders (under WEBSERVICE_URL)
	public String ATTENDEE_IMAGE_URL = "uploads/attendees/";
	public String ORGANIZER_IMAGE_URL = "uploads/organizers/";
	public String EVENT_LOGO_URL = "uploads/events/logo/";
	public String GALLERY_IMAGE = "uploads/events/gallery/";
	public String STATUS_IMAGE_URL = "uploads/wall/";
	public String DOCUMENT_URL = "uploads/documents/";

	/**
	 * Field initializers run here, so the system property is read at each construction.
	 */
	public Constants() {
	}
}
