/*
 * Tests the notification screen for seed user 101 against the stub server. setUp stores a profile
 * and login session for 101 in event 1. It then calls the attendees and speakers web services
 * directly and stores the parsed lists, so that notification senders can be resolved to names and
 * detail screens. shownList waits for the list adapter and returns it; texts joins a row's four
 * text fields and an arrow marker. The tests cover the fetched list online, the stored list
 * offline and after a failed fetch, what each row tap opens, and rows whose date or sender can't
 * be matched.
 */
package com.welvonex.siemens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonex.siemens.data.Attendees;
import com.welvonex.siemens.data.Speaker;
import com.welvonex.siemens.data.UserNotifications;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.UserNotificationParser;
import com.welvonex.siemens.parsers.UserProfileParser;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import eventstub.EventServer;

/** The notification list of seed user 101 (organizer N, MSG from 102, LIKE from 103, CMNT from 201). */
@RunWith(AppTestRunner.class)
public class NotificationTest {
	private EventServer server;
	private DBHelper db;

	/** Signs in as seed user 101 in event 1, with the attendee and speaker tables as event selection leaves them. */
	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		UserProfile anna = new UserProfile();
		anna.setAttendee_id("101");
		anna.setApi_access_token("token-101");
		anna.setFirst_name("Anna");
		anna.setLast_name("Berg");
		anna.setAttendee_type("A");
		// The attendee type "A" and skip flag "0" complete the stored profile that the screens
		// read for the signed-in user.
		anna.setSkip_flag("0");
		db = new DBHelper(TestSupport.app());
		db.insertUserData(anna, db.getWritableDatabase());
		// The session uses the same token and attendee id as the profile, for event 1 under the
		// name shown.
		new SessionManagement(TestSupport.app()).createLoginSession("token-101", "101", "0", "1", "Industry Forum 2019");
		// Both service calls send the same token and event id.
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("api_access_token", "token-101"));
		p.add(new BasicNameValuePair("event_id", "1"));
		ServiceHandler sh = new ServiceHandler();
		UserProfileParser parser = new UserProfileParser();
		// Both calls POST to the stub server's base URL. Their JSON replies go through the same
		// parsers the app uses.
		ArrayList<Attendees> attendees = parser.Attendee_Parser(sh.makeServiceCall(server.baseUrl() + "webservice/attendees", ServiceHandler.POST, p));
		ArrayList<Speaker> speakers = parser.Speaker_Parser(sh.makeServiceCall(server.baseUrl() + "webservice/speakers", ServiceHandler.POST, p));
		// With these tables filled, sender 102 resolves to an attendee and 201 to a speaker.
		db.insertAttendeeData(attendees, db.getWritableDatabase());
		db.insertSpeakerData(speakers, db.getWritableDatabase());
	}

	private static ListAdapter shownList(Activity a) throws Exception {
		ListView list = a.findViewById(R.id.messages_list);
		// The adapter is set only once the screen has its rows, so this wait covers the fetch.
		TestSupport.waitFor("notification list", () -> list.getAdapter() != null);
		return list.getAdapter();
	}

	private static String texts(View row) {
		// The fields are joined with "|", ending in "arrow" when linarrow is visible or an empty
		// string otherwise. For example, a LIKE row gives "Chloe Weiss|Liked your post||05 Mar
		// 2019 09:10|arrow", where the empty third field is its message.
		return ((TextView) row.findViewById(R.id.content)).getText() + "|" + ((TextView) row.findViewById(R.id.sub_content)).getText()
				+ "|" + ((TextView) row.findViewById(R.id.message)).getText() + "|" + ((TextView) row.findViewById(R.id.date)).getText()
				+ "|" + (row.findViewById(R.id.linarrow).getVisibility() == View.VISIBLE ? "arrow" : "");
	}

	@Test
	public void onlineFetchIsStoredAndShownAndOfflineShowsTheStoredRows() throws Exception {
		Activity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		ListAdapter adapter = shownList(a);
		StringBuilder stored = new StringBuilder();
		for (UserNotifications n : db.getUserMessages()) {
			stored.append(n.getNotification_type()).append(n.getNotification_id()).append(' ');
		}
		// The stored rows come back in the order ids 4, 3, 2, 1, each prefixed with its
		// notification type.
		assertEquals("CMNT4 LIKE3 MSG2 N1 ", stored.toString());
		// The shown rows follow the stored order. Only the CMNT and LIKE rows show the arrow. The
		// MSG sender's designation is on a second line in parentheses, and the organizer row shows
		// "Event Team".
		String[] rows = {
				"Daniel Roth|Commented on your post|See you in Studio 1|05 Mar 2019 09:30|arrow",
				"Chloe Weiss|Liked your post||05 Mar 2019 09:10|arrow",
				"Ben Ortiz\n(Head of IT)|sent you a message|Shall we meet at the exhibition?|05 Mar 2019 09:00|",
				"Event Team|sent you a message|Welcome to the Industry Forum! The keynote starts at 9:30.|05 Mar 2019 08:30|"};
		assertEquals(rows.length, adapter.getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], texts(adapter.getView(i, null, null)));
		}

		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network info the app treats the device as offline. A newly built screen
		// must then show the stored rows without fetching.
		shadowOf(cm).setActiveNetworkInfo(null);
		adapter = Robolectric.buildActivity(NotificationActivity.class).setup().get()
				.<ListView>findViewById(R.id.messages_list).getAdapter();
		assertEquals(rows.length, adapter.getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], texts(adapter.getView(i, null, null)));
		}
		// Only the first screen reached the server; the offline screen made no request.
		assertEquals("fetched once", 1, server.received("user_notifications").size());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Pointing webservice.url at port 1 on the local host makes the fetch fail while the
		// device reports being online. The stored four rows are still shown.
		System.setProperty("webservice.url", "http://127.0.0.1:1/"); // online, but the fetch fails
		assertEquals(rows.length, shownList(Robolectric.buildActivity(NotificationActivity.class).setup().get()).getCount());
	}

	@Test
	public void rowTapsOpenThePostOrTheSenderAndBackReturnsToMain() throws Exception {
		Activity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		ListAdapter adapter = shownList(a);
		// The first two rows are CMNT and LIKE. Tapping their detail area opens the comment detail
		// screen for post "2", with the row's type as an extra.
		for (int i = 0; i < 2; i++) { // CMNT, LIKE: the post
			adapter.getView(i, null, null).findViewById(R.id.linDetail).performClick();
			Intent post = shadowOf(a).getNextStartedActivity();
			assertEquals(Notification_CommentDetailActivity.class.getName(), post.getComponent().getClassName());
			assertEquals("2 " + (i == 0 ? "CMNT" : "LIKE"), post.getStringExtra("Noty_post_id") + " " + post.getStringExtra("NotificationType"));
		}
		View msg = adapter.getView(2, null, null);
		msg.findViewById(R.id.linDetail).performClick();
		// The detail area of a MSG row starts nothing.
		assertNull("a message row opens no post", shadowOf(a).getNextStartedActivity());

		// the commenter is a speaker
		adapter.getView(0, null, null).findViewById(R.id.content).performClick();
		// The sender name of row 0 (201) matches the speaker table. It opens the speaker detail
		// screen with the whole Speaker object as a serializable extra.
		Intent speaker = shadowOf(a).getNextStartedActivity();
		assertEquals(SpeakerDetailNew_Activity.class.getName(), speaker.getComponent().getClassName());
		assertEquals("201", ((Speaker) speaker.getSerializableExtra("SpecificSpeaker")).getAttendee_id());

		msg.findViewById(R.id.content).performClick();
		// Sender 102 is an attendee, so the tap opens attendee detail, marked as coming from the
		// notification list.
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(AttendeeDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("NotificationList", profile.getStringExtra("fromActivity"));
		// Building the detail screen from that intent shows Ben Ortiz's name and company, and it
		// sends one analytics record whose target is 102.
		Activity sender = Robolectric.buildActivity(AttendeeDetailActivity.class, profile).setup().get();
		assertEquals("Ben Ortiz", ((TextView) sender.findViewById(R.id.attendee_detail_name)).getText().toString());
		assertEquals("Ortiz Logistics", ((TextView) sender.findViewById(R.id.attendee_detail_comp_name)).getText().toString());
		// The analytics call is asynchronous, so the test waits until the server has received
		// exactly one record.
		TestSupport.waitFor("profile view recorded", () -> server.received("analytics").size() == 1);
		assertEquals("102", server.received("analytics").get(0).get("target_id"));

		// The back button finishes the list and explicitly starts MainActivity.
		a.findViewById(R.id.back_edt_notification).performClick();
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreadableDateAndUnknownSenderShowNothingOfAnotherRow() throws Exception {
		// Two MSG rows are stored directly: one from known attendee 102 with a readable date, and
		// one from unknown id 999 with the date "soon".
		db.insertUserNotificationData(new UserNotificationParser().userNotification_Parser("{\"notifications\":[{\"notification_type\":\"MSG\","
				+ "\"notification_date\":\"2019-03-05 09:00:00\",\"object_type\":\"A\",\"attendee_id\":\"102\"},"
				+ "{\"notification_type\":\"MSG\",\"notification_date\":\"soon\",\"object_type\":\"A\",\"attendee_id\":\"999\"}]}"), null);
		// Going offline before the screen opens keeps it to these two stored rows.
		shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		ListAdapter adapter = shownList(a);
		adapter.getView(0, null, null).findViewById(R.id.content).performClick();
		assertEquals(AttendeeDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		View unknown = adapter.getView(1, null, null);
		// A date that can't be parsed is shown as stored.
		assertEquals("soon", ((TextView) unknown.findViewById(R.id.date)).getText().toString());
		unknown.findViewById(R.id.content).performClick();
		// For sender 999 there is no matching attendee or speaker, so the tap starts nothing
		// instead of opening another row's sender.
		assertNull("no profile of another sender", shadowOf(a).getNextStartedActivity());
	}
}
