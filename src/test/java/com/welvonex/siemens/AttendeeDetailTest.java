/*
 * Drives AttendeeDetailActivity under Robolectric against a stub event server that setUp starts
 * fresh, signed in as "Sam" in event 1. Each test builds the screen from an intent carrying the
 * person to show. It then clicks views and checks text, dialogs, toasts and started intents, and
 * finally reads back what the server received. call posts to the stub, attendee picks one person
 * from the server's list, and open chooses the extra key each source screen uses. Saves, messages
 * and view analytics finish in the background, so tests poll with TestSupport.waitFor on server
 * records or the latest alert rather than asserting at once.
 */
package com.welvonex.siemens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvonex.siemens.data.Attendees;
import com.welvonex.siemens.data.Bookmarked;
import com.welvonex.siemens.data.UserNotifications;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.data.WallNotifications;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.UserNotificationParser;
import com.welvonex.siemens.parsers.UserProfileParser;
import com.welvonex.siemens.parsers.WallNotificationsParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eventstub.EventServer;

/** The attendee profile from each source, view analytics, message, save and share. */
@RunWith(AppTestRunner.class)
public class AttendeeDetailTest {
	/**
	 * Records the form fields of each request per endpoint; received(endpoint) returns them in
	 * arrival order.
	 */
	private EventServer server;
	/**
	 * Its token authorizes call, and its display name "Sam Tester" appears in the share text and
	 * the sent message.
	 */
	private UserProfile me;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		me = TestSupport.signIn("Sam", "1");
	}

	/**
	 * The token is a parameter so the same helper can act as another attendee, e.g. "token-102" to
	 * read what 102 received; the event id is always 1.
	 */
	private String call(String path, String token) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("api_access_token", token));
		p.add(new BasicNameValuePair("event_id", "1"));
		return new ServiceHandler().makeServiceCall(server.baseUrl() + "webservice/" + path, ServiceHandler.POST, p);
	}

	/**
	 * Fetches the whole list and scans it on every call; throwing AssertionError makes a missing
	 * id fail the test with that id instead of a later null error.
	 */
	private Attendees attendee(String id) {
		for (Attendees a : new UserProfileParser().Attendee_Parser(call("attendees", me.getApi_access_token()))) {
			if (a.getAttendee_id().equals(id)) {
				return a;
			}
		}
		throw new AssertionError("no attendee " + id);
	}

	/**
	 * The wall source stores the person under "SpecificWallAttendee" and passes "object" or
	 * "subject" as whoCame; the list sources use "SpecificAttendee" with whoCame null.
	 */
	private static AttendeeDetailActivity open(String from, String whoCame, Serializable person) {
		Intent i = new Intent(TestSupport.app(), AttendeeDetailActivity.class).putExtra("fromActivity", from)
				.putExtra("whoCame", whoCame).putExtra(from.equals("WallList") ? "SpecificWallAttendee" : "SpecificAttendee", person);
		// setup() runs create, start and resume, so views are bound and the view-analytics task
		// has been started before the asserts.
		return Robolectric.buildActivity(AttendeeDetailActivity.class, i).setup().get();
	}

	private static void assertShown(Activity a, String name, String designation, String company) {
		assertEquals(name, ((TextView) a.findViewById(R.id.attendee_detail_name)).getText().toString());
		assertEquals(designation, ((TextView) a.findViewById(R.id.attendee_detail_designation)).getText().toString());
		assertEquals(company, ((TextView) a.findViewById(R.id.attendee_detail_comp_name)).getText().toString());
	}

	/**
	 * String.valueOf turns a missing message into the text "null", which never equals a real
	 * message, so polling simply continues.
	 */
	private static void waitForAlert(String message) throws Exception {
		TestSupport.waitFor(message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
	}

	@Test
	public void profileFromEachSourceShowsThePersonAndRecordsTheView() throws Exception {
		Activity a = open("AttendeesList", null, attendee("102"));
		assertShown(a, "Ben Ortiz", "Head of IT", "Ortiz Logistics");
		assertEquals(View.VISIBLE, a.findViewById(R.id.send_attendee_layout).getVisibility());

		Bookmarked saved = new Bookmarked();
		saved.setAttendee_id("103");
		saved.setFirst_name("Chloe");
		saved.setLast_name("Weiss");
		saved.setDesignation("Buyer");
		saved.setCompany_name("Weiss Energy");
		saved.setAttendee_type("A");
		a = open("SavedAttendeesList", null, saved);
		assertShown(a, "Chloe Weiss", "Buyer", "Weiss Energy");
		// When opened from the saved list, the save button is disabled because the person is
		// already saved.
		assertFalse("already saved", a.findViewById(R.id.attendee_detail_save_attendee).isEnabled());

		// Keeps the last post whose id is "3"; if none matches, post stays null.
		WallNotifications post = null;
		for (WallNotifications w : new WallNotificationsParser().wallNotification_Parser(call("wall", me.getApi_access_token()))) {
			post = w.getNotification_id().equals("3") ? w : post;
		}
		// Both sides of post 3 must resolve to the same person, Daniel Roth, recorded as target
		// 201 of type S.
		for (String side : new String[] {"object", "subject"}) {
			a = open("WallList", side, post);
			assertShown(a, "Daniel Roth", "Chief Engineer", "Roth Research");
			a.findViewById(R.id.attendee_detail_share_attendee).performClick();
			// Share starts a chooser, and the mail intent sits inside it as EXTRA_INTENT.
			Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("Sam Tester has shared Daniel Roth profile", mail.getStringExtra(Intent.EXTRA_TEXT));
		}

		// one's own profile offers no message
		a = open("AttendeesList", null, attendee(me.getAttendee_id()));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.send_attendee_layout).getVisibility());

		// Five screens were opened: 102, 103, 201 twice and the user's own. Their view posts run
		// in the background, so the test waits until all five arrive.
		TestSupport.waitFor("five views", () -> server.received("analytics").size() == 5);
		List<String> targets = server.received("analytics").stream()
				.map(r -> r.get("analytic_type") + ":" + r.get("target_id") + ":" + r.get("target_type") + ":" + r.get("status"))
				.collect(Collectors.toList());
		// The expected list follows the order in which the screens were opened.
		assertEquals(List.of("view:102:A:success", "view:103:A:success", "view:201:S:success", "view:201:S:success",
				"view:" + me.getAttendee_id() + ":A:success"), targets); // AsyncTasks run one at a time, in order
	}

	@Test
	public void sendMessageCountsRefusesEmptyAndOfflineAndReachesTheTarget() throws Exception {
		AttendeeDetailActivity a = open("AttendeesList", null, attendee("102"));
		a.findViewById(R.id.send_attendee_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("To, Ben Ortiz", ((TextView) dialog.findViewById(R.id.sender_dialog_txt)).getText().toString());
		EditText text = dialog.findViewById(R.id.message_edt_send__dialog);
		View send = dialog.findViewById(R.id.btn_send_dialog);

		text.setText("Hi");
		// The counter reads "248" after the two characters of "Hi".
		assertEquals("248", ((TextView) dialog.findViewById(R.id.txtcount2)).getText().toString());
		// Empty text must be refused with a toast before any network check or request.
		text.setText("");
		send.performClick();
		assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the same network can be restored after the offline check.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is how the screen sees being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		text.setText("Shall we meet at booth 4?");
		send.performClick();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		// Neither refusal may reach the server.
		assertTrue(server.received("send_message").isEmpty());

		shadowOf(cm).setActiveNetworkInfo(online);
		send.performClick();
		// Sending runs in the background, so the test waits for the result alert, which must
		// replace the compose dialog.
		waitForAlert("Message sent successfully");
		assertFalse("compose dialog closed", dialog.isShowing());
		// Reads 102's notifications with 102's own token; the path carries the token and the event
		// id after the endpoint.
		UserNotifications got = new UserNotificationParser()
				.userNotification_Parser(call("user_notifications/token-102/1", "token-102")).get(0);
		assertEquals("MSG|Shall we meet at booth 4?|Sam Tester", got.getNotification_type() + "|"
				+ got.getNotification_content() + "|" + got.getAttendee_name());
	}

	@Test
	public void saveTwiceThenShareByMailAndBack() throws Exception {
		AttendeeDetailActivity a = open("AttendeesList", null, attendee("102"));
		View save = a.findViewById(R.id.attendee_detail_save_attendee);
		save.performClick();
		// The trailing space is part of the message and must match exactly.
		waitForAlert("Saved Successfully. Check Bookmarks to see saved profile. ");
		save.performClick();
		waitForAlert("You have already Bookmarked/Saved this user profile.");
		// Both clicks post the same fields: subject 102 of type A, marked as a save of type
		// Social.
		for (Map<String, String> r : server.received("save_share")) {
			assertEquals("102|A|Sav|Social", r.get("subject_id") + "|" + r.get("subject_type") + "|" + r.get("type") + "|"
					+ r.get("transaction_type"));
		}

		a.findViewById(R.id.attendee_detail_share_attendee).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// ACTION_SENDTO with bare "mailto:" data addresses mail handlers without a fixed
		// recipient.
		assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getData());
		assertEquals("Sam Tester has shared Ben Ortiz profile", mail.getStringExtra(Intent.EXTRA_TEXT));

		a.findViewById(R.id.back_attendee_detail).performClick();
		// The back view finishes the screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void closingTheScreenWhileASaveRunsStillEndsTheSave() throws Exception {
		Intent i = new Intent(TestSupport.app(), AttendeeDetailActivity.class).putExtra("fromActivity", "AttendeesList")
				.putExtra("SpecificAttendee", attendee("102"));
		ActivityController<AttendeeDetailActivity> screen = Robolectric.buildActivity(AttendeeDetailActivity.class, i).setup();
		screen.get().findViewById(R.id.attendee_detail_save_attendee).performClick();
		// The screen is destroyed while the save is still pending, and the alert must still appear
		// for the save to count as ended.
		screen.pause().stop().destroy();
		waitForAlert("Saved Successfully. Check Bookmarks to see saved profile. ");
	}
}
