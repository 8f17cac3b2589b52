/*
 * Checks the layers the screens rest on, against a stub event server that setUp starts fresh. Each
 * parser is tried on good and broken replies. DBHelper is tested for insert, read back in order,
 * clearing one table and clearing all of them. ServiceHandler is tested for POST, GET and an
 * unreachable host, and ConnectionDetector against the active network. call builds its URL from a
 * new Constants, so the replies come from whatever WEBSERVICE_URL names when it runs. fillDatabase
 * loads every table from real replies, and eventTables sums them up as one string so a single
 * assert covers all tables.
 */
package com.welvonex.siemens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.welvonex.siemens.data.Attendees;
import com.welvonex.siemens.data.EventList;
import com.welvonex.siemens.data.Speaker;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.data.WallNotifications;
import com.welvonex.siemens.data.WorkshopList;
import com.welvonex.siemens.data.WorkshopOptionList;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.DownloadsParser;
import com.welvonex.siemens.parsers.EventListParser;
import com.welvonex.siemens.parsers.MenuParser;
import com.welvonex.siemens.parsers.SurveyParser;
import com.welvonex.siemens.parsers.TravelParser;
import com.welvonex.siemens.parsers.UserNotificationParser;
import com.welvonex.siemens.parsers.UserProfileParser;
import com.welvonex.siemens.parsers.VideoParser;
import com.welvonex.siemens.parsers.WallNotificationsParser;
import com.welvonex.siemens.parsers.WorkshopParser;
import com.welvonex.siemens.utility.ConnectionDetector;
import com.welvonex.siemens.utility.Constants;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import eventstub.EventServer;

/** The rules the screens rest on: parsers, the local database, the HTTP call and the network check. */
@RunWith(AppTestRunner.class)
public class DataRulesTest {

	private EventServer server;
	/**
	 * One instance serves several parser calls within a test.
	 */
	private final WallNotificationsParser wallParser = new WallNotificationsParser();
	private final UserProfileParser userParser = new UserProfileParser();

	@Before
	public void setUp() throws Exception {
		// A new server per test, so records and state changes such as a workshop choice never
		// carry over between tests.
		server = TestSupport.startServer();
	}

	/** A call as the screens make it: POST to an endpoint as user 101 in event 1. */
	private String call(String endpoint, String... extra) {
		// Created per call, so the system property is read at that moment.
		Constants c = new Constants();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("api_access_token", "token-101"));
		params.add(new BasicNameValuePair("event_id", "1"));
		// Extras are read as name/value pairs, e.g. ("noty_id", "3") adds noty_id=3; an odd count
		// throws on extra[i + 1].
		for (int i = 0; i < extra.length; i += 2) {
			params.add(new BasicNameValuePair(extra[i], extra[i + 1]));
		}
		return new ServiceHandler().makeServiceCall(c.WEBSERVICE_URL + c.WEBSERVICE_FOLDER + endpoint,
				ServiceHandler.POST, params);
	}

	@Test
	public void everyParserGivesEmptyResultOnBrokenOrEmptyReply() {
		// Method references adapt each list parser to one Function type, so one loop can try them
		// all.
		List<Function<String, List<?>>> parsers = List.of(new EventListParser()::EventInfo_Parser,
				userParser::Attendee_Parser, userParser::Speaker_Parser, wallParser::wallNotification_Parser,
				wallParser::comment_Parser, wallParser::like_Parser, new TravelParser()::Gallery_Parser,
				new SurveyParser()::Survey_Parser, new SurveyParser()::LivePoll_Parser,
				new VideoParser()::Video_Parser, new MenuParser()::Menu_Parser,
				new UserNotificationParser()::userNotification_Parser,
				new DownloadsParser()::DownloadsList_Parser, new DownloadsParser()::DownloadsCatList_Parser,
				new WorkshopParser()::Workshop_Parser, new WorkshopParser()::Workshop_Registration_Parser,
				new WorkshopParser()::Workshop_Option_Parser);
		// The six replies are null, empty, an HTML error page, truncated JSON, an object without
		// the expected arrays, and a server error status.
		String[] replies = { null, "", "<html><body>502</body></html>", "{", "{}",
				"{\"status\":\"error\",\"msg\":\"Invalid access token\"}" };
		for (String reply : replies) {
			for (Function<String, List<?>> parser : parsers) {
				// Each parser must return an empty list, never null and never an exception; the
				// reply is the failure message, so a failing case names itself.
				assertTrue(reply, parser.apply(reply).isEmpty());
			}
			// The single-object parsers return an object whose fields stay null rather than
			// returning null.
			assertNull(reply, userParser.UserData_Parser(reply).getApi_access_token());
			assertNull(reply, wallParser.post_Parser(reply).getNotification_id());
		}
	}

	@Test
	public void wallParsersReadTheServersWallCommentsAndLikes() throws Exception {
		// Read as user 101; two posts come back, the image post 3 first.
		List<WallNotifications> wall = wallParser.wallNotification_Parser(call("wall"));
		assertEquals(2, wall.size());
		WallNotifications image = wall.get(0);
		// Post 3 is by 201 with one like and one comment; its Like is "1" because 101 liked it.
		assertEquals("3 image booth.png Our booth is ready 201 Daniel Roth 1 1 1",
				String.join(" ", image.getNotification_id(), image.getNotification_type(),
						image.getNotification_content(), image.getImage_status(), image.getObject_id(),
						image.getAttendee_name(), image.getTotalLikes(), image.getTotalComment(), image.getLike()));
		assertEquals("0", wall.get(1).getLike()); // 101 did not like her own post
		// An empty caption from the server stays "" and does not become null.
		assertEquals("", wall.get(1).getImage_status());

		// A caption the server leaves out stays null (the wall hides the text then); "" is kept.
		String literal = "{\"wall\":[{\"notification_id\":\"9\",\"notification_type\":\"image\"},"
				+ "{\"notification_id\":\"8\",\"image_status\":null}]}";
		// Both the absent key and an explicit JSON null give a null caption.
		for (WallNotifications w : wallParser.wallNotification_Parser(literal)) {
			assertNull(w.getImage_status());
		}

		// The comments reply carries the post itself and its comments, so post_Parser and
		// comment_Parser read the same string.
		String comments = call("wall_comments", "noty_id", "3");
		assertEquals("Our booth is ready", wallParser.post_Parser(comments).getImage_status());
		assertEquals("Looks great", wallParser.comment_Parser(comments).get(0).getComment());
		assertEquals("Anna Berg", wallParser.like_Parser(call("wall_likes", "noty_id", "3")).get(0).getAttendee_name());
	}

	@Test
	public void workshopParsersReadWorkshopsRegistrationAndOptions() {
		// One reply holds the workshops, the registration and the options, and each of the three
		// parsers reads its own part.
		String reply = call("workshop_list");
		WorkshopParser parser = new WorkshopParser();
		List<WorkshopList> workshops = parser.Workshop_Parser(reply);
		assertEquals(2, workshops.size());
		assertEquals("11 Workshop 1: Production 0", workshops.get(0).getId() + " "
				+ workshops.get(0).getQuestion() + " " + workshops.get(0).getReplied());
		assertEquals(1, parser.Workshop_Registration_Parser(reply).size());
		// Index 3 is the fourth option across all workshops, which belongs to workshop 12.
		WorkshopOptionList option = parser.Workshop_Option_Parser(reply).get(3);
		assertEquals("12 122 Cyber Security", option.getWorkshop_id() + " " + option.getOption_id() + " " + option.getOption());

		// The reply is ignored; the effect is checked by fetching the list again.
		call("submit_workshop", "workshop_id", "11", "workshop_options_id", "112");
		WorkshopList chosen = parser.Workshop_Parser(call("workshop_list")).get(0);
		// After the submit, replied becomes "1" and the chosen option's id and name are filled in.
		assertEquals("1 112 Edge Computing", chosen.getReplied() + " " + chosen.getWorkshop_options_id() + " "
				+ chosen.getWorkshop_option_name());
	}

	@Test
	public void userParsersReadRegistrationAttendeesAndSpeakers() {
		// The registration reply carries the new profile and the event list together.
		String reply = TestSupport.register("Rita", "Stone", "rita@example.com");
		UserProfile user = userParser.UserData_Parser(reply);
		assertEquals("Rita Stone A 0", user.getFirst_name() + " " + user.getLast_name() + " "
				+ user.getAttendee_type() + " " + user.getSkip_flag());
		assertFalse(user.getApi_access_token().isEmpty());
		assertEquals("Industry Forum 2019", new EventListParser().EventInfo_Parser(reply).get(0).getName());
		// a refused registration gives no profile
		assertNull(userParser.UserData_Parser(TestSupport.register("Rita", "Stone", "")).getAttendee_id());

		// The first attendee in the server's order is 101.
		Attendees anna = userParser.Attendee_Parser(call("attendees")).get(0);
		assertEquals("101 Anna Berg Plant Manager Berg Automation", String.join(" ", anna.getAttendee_id(),
				anna.getFirst_name(), anna.getLast_name(), anna.getAttendee_designation(), anna.getAttendee_company()));
		// Index 1 is the second speaker, of type S.
		Speaker eva = userParser.Speaker_Parser(call("speakers")).get(1);
		assertEquals("202 Eva Lind S", String.join(" ", eva.getAttendee_id(), eva.getFirst_name(), eva.getLast_name(),
				eva.getAttendee_type()));
	}

	/** Fills every table as the screens do, from the server's replies, through a readable handle. */
	private DBHelper fillDatabase() {
		DBHelper helper = new DBHelper(TestSupport.app());
		// getReadableDatabase normally returns the writable database, so the inserts through this
		// handle store their rows.
		SQLiteDatabase db = helper.getReadableDatabase();
		// One registration reply feeds both the profile and the event tables.
		String registration = TestSupport.register("Rita", "Stone", "rita@example.com");
		helper.insertUserData(userParser.UserData_Parser(registration), db);
		helper.insertEventListInfo(new EventListParser().EventInfo_Parser(registration), db);
		helper.insertWallNotificationData(wallParser.wallNotification_Parser(call("wall")), db);
		helper.insertAttendeeData(userParser.Attendee_Parser(call("attendees")), db);
		helper.insertSpeakerData(userParser.Speaker_Parser(call("speakers")), db);
		helper.insertVideoData(new VideoParser().Video_Parser(call("videos")), db);
		helper.insertSurveyData(new SurveyParser().Survey_Parser(call("survey_list")), db);
		helper.insertMenuData(new MenuParser().Menu_Parser(call("menu_list")), db);
		// The path is the notifications endpoint followed by "token-101/1": the token, then the
		// event id.
		helper.insertUserNotificationData(new UserNotificationParser()
				.userNotification_Parser(call(new Constants().INDEPENDENT_USER_NOTIFICATION_URL + "token-101/1")), db);
		return helper;
	}

	/** Sizes of every event table: wall, attendees, speakers, videos, surveys, menu, notifications. */
	private static String eventTables(DBHelper h) {
		// The order here fixes the order of numbers in strings such as "2 4 2 2 2 2 4".
		return h.getWallNotifications().size() + " " + h.getAttendeeDetails().size() + " "
				+ h.getSpeakerDetails().size() + " " + h.getVideoList().size() + " " + h.getSurveyList().size()
				+ " " + h.getMenuList().size() + " " + h.getUserMessages().size();
	}

	@Test
	public void databaseKeepsWhatIsStoredInOrderAndClearsEachTable() {
		// Before anything is stored, the profile has a null id and the event list is empty.
		DBHelper empty = new DBHelper(TestSupport.app());
		assertNull(empty.getUserProfile().getAttendee_id());
		assertTrue(empty.getEventList().isEmpty());

		DBHelper h = fillDatabase();
		UserProfile user = h.getUserProfile();
		assertEquals("Rita rita@example.com 0", user.getFirst_name() + " " + user.getEmail() + " " + user.getSkip_flag());
		// Index 1 is the second stored event, 30.
		EventList event = h.getEventList().get(1);
		assertEquals("30 Partner Day 2019 2019-04-10", event.getEvent_id() + " " + event.getName() + " " + event.getEvent_start());
		WallNotifications post = h.getWallNotifications().get(0);
		assertEquals("3 Our booth is ready 1", post.getNotification_id() + " " + post.getImage_status() + " " + post.getLike());
		assertEquals("101 102 103", h.getAttendeeDetails().get(0).getAttendee_id() + " "
				+ h.getAttendeeDetails().get(1).getAttendee_id() + " " + h.getAttendeeDetails().get(2).getAttendee_id());
		assertEquals("Daniel", h.getSpeakerDetails().get(0).getFirst_name());
		assertEquals("Factory tour", h.getVideoList().get(1).getName());
		assertTrue(h.getSurveyList().get(0).getSurvey_url().startsWith("http://127.0.0.1:"));
		assertEquals("Agenda", h.getMenuList().get(0).getName());
		// Messages keep server order: the first is a comment, and the third is a message from 102.
		assertEquals("CMNT MSG 102", h.getUserMessages().get(0).getNotification_type() + " "
				+ h.getUserMessages().get(2).getNotification_type() + " " + h.getUserMessages().get(2).getAttendee_id());
		// Reads as 2 wall posts, 4 attendees, 2 speakers, 2 videos, 2 surveys, 2 menu entries and
		// 4 notifications.
		assertEquals("2 4 2 2 2 2 4", eventTables(h));

		// a null caption stays null through the table
		h.clearWallNotifcationTable();
		// A null database handle is passed, and the row must still be stored, as the next line
		// checks.
		h.insertWallNotificationData(wallParser.wallNotification_Parser(
				"{\"wall\":[{\"notification_id\":\"9\",\"notification_type\":\"image\"}]}"), null);
		assertNull(h.getWallNotifications().get(0).getImage_status());

		h.clearWallNotifcationTable();
		h.clearAttendeeTable();
		h.clearSpeakerTable();
		h.clearVideoTable();
		h.clearSurveyTable();
		h.clearMenuTable();
		h.clearUserNotifcationTable();
		// Each clear empties only its own table, and together they empty all seven event tables.
		assertEquals("0 0 0 0 0 0 0", eventTables(h));

		UserProfile edited = h.getUserProfile();
		edited.setCity("Hamburg");
		// The update is read back through getInstance, which must see the same stored row as this
		// helper.
		h.updateUserData(edited);
		assertEquals("Hamburg", DBHelper.getInstance(TestSupport.app()).getUserProfile().getCity());
	}

	@Test
	public void switchingEventKeepsUserAndEventsAndLogoutClearsAll() {
		DBHelper h = fillDatabase();
		// Switching events empties the event tables but keeps the profile and the event list.
		h.clearAllTablesSwitchEvent();
		assertEquals("0 0 0 0 0 0 0", eventTables(h));
		assertEquals("Rita", h.getUserProfile().getFirst_name());
		assertEquals(2, h.getEventList().size());

		// Refilled because the switch emptied the event tables.
		h = fillDatabase();
		h.clearAllTables();
		assertEquals("0 0 0 0 0 0 0", eventTables(h));
		// clearAllTables also removes the profile and the event list.
		assertNull(h.getUserProfile().getAttendee_id());
		assertTrue(h.getEventList().isEmpty());
	}

	@Test
	public void serviceHandlerPostsGetsAndGivesNullWhenUnreachable() throws Exception {
		Constants c = new Constants();
		String wallUrl = c.WEBSERVICE_URL + c.WEBSERVICE_FOLDER + c.INDEPENDENT_WALL_NOTIFICATION_URL;
		// An unknown token must still give the server's error JSON rather than null.
		List<NameValuePair> badToken = List.of(new BasicNameValuePair("api_access_token", "nobody"),
				new BasicNameValuePair("event_id", "1"));
		JSONObject refused = new JSONObject(new ServiceHandler().makeServiceCall(wallUrl, ServiceHandler.POST, badToken));
		assertEquals("error Invalid access token", refused.getString("status") + " " + refused.getString("msg"));

		// form fields arrive UTF-8 decoded
		assertEquals("success", new JSONObject(call("wall_add_comment", "noty_id", "3", "comment", "Grüße aus Köln"))
				.getString("status"));
		Map<String, String> sent = server.received("wall_add_comment").get(0);
		// Non-ASCII text must reach the server intact, and the token is sent alongside it.
		assertEquals("Grüße aus Köln token-101", sent.get("comment") + " " + sent.get("api_access_token"));

		// GET sends the params as the query
		List<NameValuePair> query = List.of(new BasicNameValuePair("api_access_token", "token-101"),
				new BasicNameValuePair("event_id", "30"));
		// Event 30's first video comes back, which shows event_id reached the server in the query.
		String videos = new ServiceHandler().makeServiceCall(c.WEBSERVICE_URL + c.WEBSERVICE_FOLDER + c.VIDEO_URL,
				ServiceHandler.GET, query);
		assertEquals("Partner awards", new VideoParser().Video_Parser(videos).get(0).getName());

		int closedPort;
		// Port 0 picks a free port, and closing the socket leaves nothing listening there, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// An unreachable server yields null, not an exception.
		assertNull(new ServiceHandler().makeServiceCall("http://127.0.0.1:" + closedPort + "/client/webservice/wall",
				ServiceHandler.POST, badToken));
	}

	@Test
	public void connectionDetectorFollowsTheActiveNetwork() {
		ConnectionDetector detector = new ConnectionDetector(TestSupport.app());
		// Robolectric starts with an active network, so the detector first reports a connection.
		assertTrue(detector.isConnectingToInternet());
		ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network must read as no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(detector.isConnectingToInternet());
	}
}
