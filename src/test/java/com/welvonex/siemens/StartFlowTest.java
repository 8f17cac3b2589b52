/*
 * Covers the path from sign-up through event selection to the main screen, against the stub
 * server. openSignUp waits until the event spinner has an adapter, and fill types six fixed form
 * fields. fetch reads a URL's bytes, text reads a TextView by id, and waitForStart waits for the
 * next started intent. The tests cover several cases: a full sign-up with a picked photo; refusals
 * for missing fields, a bad email and no network; event selection leading to a logged-in main
 * screen; a sign-up that completes after its screen is destroyed; a sign-up when the event list
 * never loads; and event dates that can't be read.
 */
package com.welvonex.siemens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.parsers.EventListParser;
import com.welvonex.siemens.parsers.UserProfileParser;
import com.welvonex.siemens.utility.SessionManagement;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import eventstub.EventServer;

/** Sign-up, then event selection to the main screen. */
@RunWith(AppTestRunner.class)
public class StartFlowTest {

	private EventServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	private SignUpActivity openSignUp() throws Exception {
		SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		Spinner spinner = a.findViewById(R.id.event_list_spinner);
		// The spinner adapter appears only after the event list is fetched, so tests start typing
		// after it exists.
		TestSupport.waitFor("event list", () -> spinner.getAdapter() != null);
		return a;
	}

	private static void fill(Activity a, String first, String email) {
		// The ids and values are paired by index: the first name and email vary, while the other
		// four are fixed. Password and city are left empty.
		int[] ids = {R.id.edit_first_name_edit, R.id.edit_last_name_edit, R.id.edit_designation_edit,
				R.id.edit_company_name_edit, R.id.edit_mobile_edit, R.id.edit_email_edit};
		String[] values = {first, "Tester", "Engineer", "Acme Works", "12345", email};
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		}
	}

	private static byte[] fetch(String url) throws Exception {
		// try-with-resources closes the stream even when reading fails. readAllBytes returns the
		// whole body.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void signUpWithPhotoRegistersAndOpensEventSelection() throws Exception {
		SignUpActivity a = openSignUp();
		Spinner spinner = a.findViewById(R.id.event_list_spinner);
		List<Object> entries = new ArrayList<>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			entries.add(spinner.getAdapter().getItem(i));
		}
		// Entry 0 is the prompt, followed by the two events from the server in order.
		assertEquals(List.of("Please select an event", "Industry Forum 2019", "Partner Day 2019"), entries);

		// The gallery answers the pick with a content Uri whose DATA column names a real image file.
		File photo = File.createTempFile("pick", ".png");
		// The picked image is downloaded from the server so that its exact bytes can later be
		// compared with the uploaded copy.
		byte[] picked = fetch(server.baseUrl() + "uploads/picked.png");
		Files.write(photo.toPath(), picked);
		Uri uri = Uri.parse("content://picker.test/images/7");
		// The fake cursor has a first row, gives index 0 for any column and returns the temp
		// file's path for any column. This lets the app turn the picked Uri into a file path.
		shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public String getString(int column) { return photo.getPath(); }
			@Override public void close() { }
		});
		a.findViewById(R.id.upload_photo_edit).performClick();
		// The upload button must start a pick for a result with ACTION_PICK; that intent is
		// answered below.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// RESULT_OK with the content Uri as data is what the app resolves through the cursor
		// above.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		fill(a, "Tina", "tina@example.com");
		// Spinner position 1 is "Industry Forum 2019", which is sent as event_id "1".
		spinner.setSelection(1);
		a.findViewById(R.id.signup_btn_edit).performClick();
		// Registration runs asynchronously, and the screen finishes once it succeeds.
		TestSupport.waitFor("event selection", () -> a.isFinishing());

		assertEquals(SelectEventActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = server.received("registration").get(0);
		assertEquals("1", sent.get("event_id"));
		assertEquals("success", sent.get("status"));
		DBHelper db = new DBHelper(TestSupport.app());
		UserProfile user = db.getUserProfile();
		assertEquals("Tina", user.getFirst_name());
		assertEquals("Acme Works", user.getCompany_name());
		assertEquals(2, db.getEventList().size());
		// The server renames the upload to a name starting with "photo_". The bytes served under
		// uploads/attendees must match the picked file.
		assertTrue(user.getPhoto().startsWith("photo_"));
		assertArrayEquals(picked, fetch(server.baseUrl() + "uploads/attendees/" + user.getPhoto()));
	}

	@Test
	public void signUpRefusesMissingFieldsBadEmailAndOffline() throws Exception {
		SignUpActivity a = openSignUp();
		View signup = a.findViewById(R.id.signup_btn_edit);
		Spinner spinner = a.findViewById(R.id.event_list_spinner);

		// With every field empty, the field check fails first.
		signup.performClick();
		assertEquals("Please enter data in all the fields", ShadowToast.getTextOfLatestToast());
		fill(a, "Tina", "tina@example.com");
		signup.performClick(); // still on "Please select an event"
		assertEquals("Please enter data in all the fields", ShadowToast.getTextOfLatestToast());

		// A real event is selected so the next click reaches the email check.
		spinner.setSelection(2);
		((EditText) a.findViewById(R.id.edit_email_edit)).setText("tina.example.com");
		signup.performClick();
		assertEquals("Not a valid email address", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.edit_email_edit)).setText("tina@example.com");
		ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed only after the fields and email are valid, so the connectivity
		// check is the one that fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		signup.performClick();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());

		// None of the refused clicks sent a registration, started a screen or finished the form.
		assertTrue(server.received("registration").isEmpty());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test
	public void selectingAnEventOpensTheMainScreen() throws Exception {
		// The registration reply is parsed and stored the same way sign-up leaves it: a profile
		// plus the event list.
		String reply = TestSupport.register("Tina", "Tester", "tina@example.com");
		DBHelper db = new DBHelper(TestSupport.app());
		UserProfile user = new UserProfileParser().UserData_Parser(reply);
		db.insertUserData(user, db.getWritableDatabase());
		db.insertEventListInfo(new EventListParser().EventInfo_Parser(reply), db.getWritableDatabase());

		SelectEventActivity select = Robolectric.buildActivity(SelectEventActivity.class).setup().get();
		ListView events = select.findViewById(R.id.event_list);
		// populateItems lays out the rows so getChildAt can return the first one.
		shadowOf(events).populateItems();
		assertEquals(2, events.getAdapter().getCount());
		View first = events.getChildAt(0);
		assertEquals("Industry Forum 2019", ((TextView) first.findViewById(R.id.event_name_select)).getText().toString());
		events.performItemClick(first, 0, 0);
		// Selecting an event does server work before the next screen starts, so the test waits for
		// it.
		Intent next = waitForStart(select);

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The selection screen is not finished, so it stays behind MainActivity.
		assertFalse(select.isFinishing());
		SessionManagement session = new SessionManagement(TestSupport.app());
		assertTrue(session.isLoggedIn());
		assertEquals("1", session.getEventId());
		assertEquals(user.getApi_access_token(), session.getAccessToken());
		assertEquals(4, db.getAttendeeDetails().size()); // the three seeded attendees and Tina
		// The attendee and speaker tables were filled from the server during event selection.
		assertEquals(2, db.getSpeakerDetails().size());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView drawer = main.findViewById(R.id.left_drawer);
		View header = drawer.getAdapter().getView(0, null, drawer);
		assertEquals("Tina Tester", text(header, R.id.name_drawer_layout));
		assertEquals("Engineer", text(header, R.id.desig_drawer_layout));
		assertEquals("Acme Works", text(header, R.id.company_drawer_layout));
		assertEquals("Industry Forum 2019", text(header, R.id.EventName));
		List<String> items = new ArrayList<>();
		// Row 0 is the header, so menu items start at 1, giving the fifteen names below.
		for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
			items.add(text(drawer.getAdapter().getView(i, null, drawer), R.id.drawer_itemName));
		}
		assertEquals(List.of("Home", "Event Info", "Workshop Registration", "My Travel", "Notifications", "Q&A",
				"Gallery", "Videos", "Downloads", "Live Poll", "Quiz", "Feedback", "Contact Us", "Switch Event", "Logout"), items);

		ListView wall = main.findViewById(R.id.wall_list);
		TestSupport.waitFor("wall rows", () -> wall.getAdapter() != null && wall.getAdapter().getCount() == 2);
		// The wall rows are shown in this order: Daniel Roth, then Anna Berg.
		assertEquals("Daniel Roth", text(wall.getAdapter().getView(0, null, wall), R.id.wall_notification_sender_name));
		assertEquals("Anna Berg", text(wall.getAdapter().getView(1, null, wall), R.id.wall_notification_sender_name));
	}

	@Test
	public void signUpSendsTypedPasswordAndCityAndEndsAfterTheScreenIsDestroyed() throws Exception {
		ActivityController<SignUpActivity> c = Robolectric.buildActivity(SignUpActivity.class).setup();
		Spinner spinner = c.get().findViewById(R.id.event_list_spinner);
		TestSupport.waitFor("event list", () -> spinner.getAdapter() != null);
		fill(c.get(), "Tina", "tina@example.com");
		((EditText) c.get().findViewById(R.id.edit_password_edit)).setText("s3cret");
		((EditText) c.get().findViewById(R.id.edit_city_edit)).setText("Munich");
		spinner.setSelection(1);
		c.get().findViewById(R.id.signup_btn_edit).performClick();
		c.pause().stop().destroy(); // e.g. a rotation while the request runs
		// The request still completes and shows its toast after the screen is gone, so the sent
		// values are read only after that.
		TestSupport.waitFor("reply", () -> "Registration successful".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = server.received("registration").get(0);
		// The optional password and city fields, typed only in this test, are sent with the
		// registration.
		assertEquals("s3cret Munich", sent.get("password") + " " + sent.get("city"));
	}

	@Test
	public void signUpWithoutAnEventListAsksForAllFields() throws Exception {
		// With the server stopped before the screen opens, the spinner never gets events. Sign-up
		// with every text field filled is still refused, as if a field were missing.
		server.stop();
		SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		fill(a, "Tina", "tina@example.com");
		a.findViewById(R.id.signup_btn_edit).performClick();
		assertEquals("Please enter data in all the fields", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eventRowsShowDatesThatCannotBeReadAsStored() throws Exception {
		DBHelper db = new DBHelper(TestSupport.app());
		// The first event has only a readable start. The second has an unreadable start and a
		// readable end.
		db.insertEventListInfo(new EventListParser().EventInfo_Parser("{\"events\":[{\"event_start\":\"2019-03-05\"},"
				+ "{\"event_start\":\"spring\",\"event_end\":\"2019-04-10\"}]}"), db.getWritableDatabase());
		ListView events = Robolectric.buildActivity(SelectEventActivity.class).setup().get().findViewById(R.id.event_list);
		// "2019-03-05" is shown as "05 Mar 2019". The missing end leaves nothing after " - ".
		assertEquals("05 Mar 2019 - ", text(events.getAdapter().getView(0, null, events), R.id.event_date_select));
		// The unreadable "spring" is shown verbatim, while the readable end is reformatted.
		assertEquals("spring - 10 Apr 2019", text(events.getAdapter().getView(1, null, events), R.id.event_date_select));
	}

	private static Intent waitForStart(Activity a) throws Exception {
		Intent[] started = new Intent[1];
		// A lambda can't assign a local variable, so the intent found by the condition is stored
		// in a one-element array.
		TestSupport.waitFor("next screen", () -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		return started[0];
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
