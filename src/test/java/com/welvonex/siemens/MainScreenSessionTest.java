/*
 * Checks what happens when the main screen is left or revisited. Each test starts the stub server,
 * signs in "Sam" to event "1", builds MainActivity through a controller that is kept for later
 * lifecycle steps, and waits until the wall has two rows. clickDrawer clicks a drawer row,
 * advances the looper and returns the next activity started through the application. The tests
 * check four things: back keeps the screen open; Switch Event (row 14) clears the event and wall
 * but keeps the token and profile; Logout (row 15) clears all of it; and profile edits reach the
 * server, the database and the drawer header.
 */
package com.welvonex.siemens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import eventstub.EventServer;

/** Leaving the main screen (switch event, logout), editing the profile, the ignored back key. */
@RunWith(AppTestRunner.class)
public class MainScreenSessionTest {

	private EventServer server;
	private UserProfile user;
	/**
	 * The same controller is paused and stopped while the profile editor runs, then restarted and
	 * resumed, so the header is re-read on the same MainActivity instance.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private DBHelper db;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		user = TestSupport.signIn("Sam", "1");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// This helper reads the same database the app writes, so stored profile, events and wall
		// rows can be checked directly.
		db = new DBHelper(TestSupport.app());
		ListView wall = main.findViewById(R.id.wall_list);
		// Requiring exactly two rows gives the tests a known wall count to compare against after
		// back (still 2) and after leaving (empty).
		TestSupport.waitFor("wall rows", () -> wall.getAdapter() != null && wall.getAdapter().getCount() == 2);
	}

	private View drawerRow(int position) {
		ListView drawer = main.findViewById(R.id.left_drawer);
		// Row 0 is the profile header; the other positions are menu items.
		return drawer.getAdapter().getView(position, null, drawer);
	}

	private Intent clickDrawer(int position) {
		ListView drawer = main.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawerRow(position), position, position);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the drawer's delayed close
		// The started intent is taken from the application's shadow, not the activity's.
		return shadowOf(TestSupport.app()).getNextStartedActivity();
	}

	@Test
	public void backIsIgnoredAndSwitchEventKeepsTheUser() {
		main.onBackPressed();
		assertFalse(main.isFinishing());
		// The wall table still holds both rows, so the ignored back press cleared nothing.
		assertEquals(2, db.getWallNotifications().size());

		Intent next = clickDrawer(14);
		assertEquals(SelectEventActivity.class.getName(), next.getComponent().getClassName());
		// The flags are compared exactly, so any extra or missing flag fails.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertTrue(main.isFinishing());
		// A new SessionManagement instance reads the stored session values, not state held by the
		// activity.
		SessionManagement session = new SessionManagement(TestSupport.app());
		assertFalse(session.isLoggedIn());
		assertEquals("", session.getEventId());
		assertEquals("", session.getEventName());
		// Switching keeps the access token and a skip flag of "0" while dropping the logged-in
		// state and event. This lets event selection reuse the account without signing up again.
		assertEquals(user.getApi_access_token(), session.getAccessToken());
		assertEquals("0", session.getSkipFlag());
		assertEquals("Sam", db.getUserProfile().getFirst_name());
		// Both events stay stored, so the next screen can list them, while the event's wall rows
		// are removed.
		assertEquals(2, db.getEventList().size());
		assertTrue(db.getWallNotifications().isEmpty());
	}

	@Test
	public void logoutClearsEverythingAndOpensSignUpAsNewTask() {
		Intent next = clickDrawer(15);
		assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		assertTrue(main.isFinishing());
		assertEquals("Logout Successfully.", ShadowToast.getTextOfLatestToast());
		SessionManagement session = new SessionManagement(TestSupport.app());
		assertFalse(session.isLoggedIn());
		assertEquals("", session.getAccessToken());
		assertEquals("", session.getEventId());
		// After logout the skip flag is "", unlike the "0" kept by Switch Event.
		assertEquals("", session.getSkipFlag());
		// getUserProfile still returns an object, but with no attendee id, so no profile row
		// remains.
		assertNull(db.getUserProfile().getAttendee_id());
		assertTrue(db.getEventList().isEmpty());
		assertTrue(db.getWallNotifications().isEmpty());
	}

	@Test
	public void editedProfileIsSavedAndShownInTheDrawerHeader() throws Exception {
		// The edit screen opens from the profile layout inside the drawer header (row 0).
		drawerRow(0).findViewById(R.id.profile_Layout).performClick();
		Intent edit = shadowOf(TestSupport.app()).getNextStartedActivity();
		assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
		// MainActivity is moved to stopped while the editor is in front, as it would be on a
		// device.
		controller.pause().stop();

		// The editor is built from the started intent, so it receives whatever extras MainActivity
		// put on it.
		EditProfileActivity form = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
		EditText designation = form.findViewById(R.id.edit_designation_profile);
		assertEquals("Engineer", designation.getText().toString());
		assertEquals("sam@example.com", ((EditText) form.findViewById(R.id.edit_email_profile)).getText().toString());
		designation.setText("Architect");
		((EditText) form.findViewById(R.id.edit_company_name_profile)).setText("Bolt Systems");
		form.findViewById(R.id.save_btn_profile).performClick();
		// Saving goes through the server, so the test waits until the form finishes.
		TestSupport.waitFor("saved", () -> form.isFinishing());

		assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("success", server.received("edit_profile").get(0).get("status"));
		UserProfile stored = db.getUserProfile();
		assertEquals("Architect", stored.getDesignation());
		// The profile rewritten after the update keeps the original access token.
		assertEquals(user.getApi_access_token(), stored.getApi_access_token());

		// Restarting and resuming rebuilds the drawer header from the stored profile. The name is
		// unchanged, while designation and company show the edits.
		controller.restart().resume();
		View header = drawerRow(0);
		assertEquals("Architect", ((TextView) header.findViewById(R.id.desig_drawer_layout)).getText().toString());
		assertEquals("Bolt Systems", ((TextView) header.findViewById(R.id.company_drawer_layout)).getText().toString());
		assertEquals("Sam Tester", ((TextView) header.findViewById(R.id.name_drawer_layout)).getText().toString());
	}
}
