package com.welvonex.siemens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import eventstub.EventServer;

/** Beacon attendance and the launch from a push notification. */
@RunWith(AppTestRunner.class)
public class BeaconPushTest {

	private static final String STUDIO_1 = "E1141BC9-547C-2CC6-7852-2B8D8C3465B1";
	private static final String STUDIO_2 = "F6E64C53-15E6-90C1-FEF4-6CAAFA5E7331";
	private static final String EVENT_ATTENDANCE = "93790E5C-B296-A298-9E71-27498EFD02F5";

	private EventServer server;
	private BluetoothAdapter bluetooth;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		// The manager outlives each test's application: drop main screens that earlier tests left open.
		BeaconManager.getInstanceForApplication(TestSupport.app()).removeAllRangeNotifiers();
	}

	private static Beacon beacon(String id1) {
		return new Beacon.Builder().setId1(id1).setId2("1").setId3("2").setRssi(-60).setTxPower(-59).build();
	}

	/** What the scanner does: hands the ranged beacons to every registered range notifier. */
	private static void range(Beacon... beacons) {
		for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(TestSupport.app()).getRangingNotifiers()) {
			notifier.didRangeBeaconsInRegion(List.of(beacons), new Region("all-beacons", null, null, null));
		}
	}

	@Test
	public void knownBeaconPostsAttendanceForItsHall() throws Exception {
		TestSupport.signIn("Sam", "1");
		Robolectric.buildActivity(MainActivity.class).setup();
		// An unknown beacon is ignored; the attendance tasks run one after another, so its call would come first.
		range(beacon("11111111-2222-3333-4444-555555555555"), beacon(STUDIO_2), beacon(EVENT_ATTENDANCE));
		TestSupport.waitFor("attendance", () -> server.received("add_attendance").size() == 2);

		List<Map<String, String>> calls = server.received("add_attendance");
		// each task posts the hall of the beacon it was started for
		assertEquals("Studio 2", calls.get(0).get("att_hall_name"));
		assertEquals("Event Attendance", calls.get(1).get("att_hall_name"));
		assertEquals("in", calls.get(0).get("att_type"));
		assertEquals("1", calls.get(0).get("event_id"));
		assertEquals("success", calls.get(0).get("status"));
	}

	@Test
	public void refusedAttendanceTurnsBluetoothOff() throws Exception {
		UserProfile user = TestSupport.signIn("Sam", "1");
		// Every hall the app maps is known to the server, so the refusal comes from a stale token.
		new SessionManagement(TestSupport.app()).createLoginSession("stale-token", user.getAttendee_id(), "0", "1",
				"Industry Forum 2019");
		Robolectric.buildActivity(MainActivity.class).setup();
		range(beacon(STUDIO_1));
		TestSupport.waitFor("bluetooth off", () -> !bluetooth.isEnabled());
		assertEquals("error", server.received("add_attendance").get(0).get("status"));
	}

	@Test
	public void afterSwitchEventOnlyTheEventTheUserIsInGetsAttendance() throws Exception {
		UserProfile user = TestSupport.signIn("Sam", "1");
		MainActivity left = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
		BeaconManager manager = BeaconManager.getInstanceForApplication(TestSupport.app());
		assertFalse(manager.getRangingNotifiers().contains(left) || manager.getMonitoringNotifiers().contains(left));
		new SessionManagement(TestSupport.app()).createLoginSession(user.getApi_access_token(), user.getAttendee_id(), "0",
				"30", "Partner Day 2019");
		Robolectric.buildActivity(MainActivity.class).setup();
		range(beacon(STUDIO_1));
		// a task of the left screen would have been queued first
		TestSupport.waitFor("attendance", () -> !server.received("add_attendance").isEmpty());
		assertEquals(1, server.received("add_attendance").size());
		assertEquals("30", server.received("add_attendance").get(0).get("event_id"));
	}

	@Test
	public void pushLaunchOpensNotificationsOnlyForTheCurrentEvent() throws Exception {
		TestSupport.signIn("Sam", "1");
		TestSupport.app().setGcmEvent_id("1");
		Intent push = new Intent(TestSupport.app(), MainActivity.class).putExtra("fromNotification", "fromNotification");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(main.isFinishing());

		// A push of another event leaves the main screen as it is.
		TestSupport.app().setGcmEvent_id("30");
		main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		// The current event's id with another launch extra closes the main screen.
		TestSupport.app().setGcmEvent_id("1");
		push.putExtra("fromNotification", "other");
		main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}
}
