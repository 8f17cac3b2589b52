package com.welvonex.siemens;

import static org.junit.Assert.fail;

import android.app.Application;

import com.welvonex.siemens.data.EventList;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.global.MyApplication;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.EventListParser;
import com.welvonex.siemens.parsers.UserProfileParser;
import com.welvonex.siemens.utility.SessionManagement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import eventstub.EventServer;

/** Shared steps of the tests: a fresh stub backend per test, a signed-in user, waiting for tasks. */
public final class TestSupport {

	private static EventServer server;

	private TestSupport() {
	}

	/**
	 * Starts a fresh stub backend (seed state) and points the app at it. Also drops the database
	 * singleton left by an earlier test, whose application is gone.
	 */
	public static EventServer startServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = EventServer.start(0);
		System.setProperty("webservice.url", server.baseUrl());
		Field instance = DBHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return server;
	}

	public static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Registers a new user at the stub (form fields as SignUpActivity sends them). */
	public static String register(String firstName, String lastName, String email) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("attendee_type", "A"));
		params.add(new BasicNameValuePair("event_id", "1"));
		params.add(new BasicNameValuePair("first_name", firstName));
		params.add(new BasicNameValuePair("last_name", lastName));
		params.add(new BasicNameValuePair("designation", "Engineer"));
		params.add(new BasicNameValuePair("company", "Acme Works"));
		params.add(new BasicNameValuePair("mobile", "12345"));
		params.add(new BasicNameValuePair("email", email));
		return new ServiceHandler().makeServiceCall(server.baseUrl() + "webservice/registration", ServiceHandler.POST, params);
	}

	/**
	 * What sign-up and event selection leave behind: the profile and the event list stored, the
	 * session created for the event with the server's paid flag.
	 */
	public static UserProfile signIn(String firstName, String eventId) {
		String reply = register(firstName, "Tester", firstName.toLowerCase() + "@example.com");
		UserProfile profile = new UserProfileParser().UserData_Parser(reply);
		ArrayList<EventList> events = new EventListParser().EventInfo_Parser(reply);
		DBHelper db = new DBHelper(app());
		db.insertUserData(profile, db.getWritableDatabase());
		db.insertEventListInfo(events, db.getWritableDatabase());
		String eventName = "";
		for (EventList e : events) {
			if (e.getEvent_id().equals(eventId)) {
				eventName = e.getName();
			}
		}
		new SessionManagement(app()).createLoginSession(profile.getApi_access_token(),
				profile.getAttendee_id(), profile.getSkip_flag(), eventId, eventName);
		app().setAttendeeId(profile.getAttendee_id());
		return profile;
	}

	/** Test code only: marks the signed-in user as paid ("1"), which the stub never does. */
	public static void setPaid() {
		SessionManagement session = new SessionManagement(app());
		UserProfile profile = new DBHelper(app()).getUserProfile();
		session.createLoginSession(session.getAccessToken(), profile.getAttendee_id(), "1",
				session.getEventId(), session.getEventName());
	}

	/** Runs the main looper (where AsyncTask results land) until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}
}
