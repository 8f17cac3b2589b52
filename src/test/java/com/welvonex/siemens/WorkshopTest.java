/*
 * Drives the workshop registration screens under Robolectric against a local EventServer, signing
 * in as one attendee before each test. registrationNext walks the registration screen to the first
 * workshop's detail intent. The tests then build WorkshopDetailActivity and
 * WorkshopDetailActivityNext from the captured intents, click options and buttons, and check
 * toasts, view states and the extras passed onward. The server side is checked in two ways:
 * received("submit_workshop") counts and inspects what the app submitted, and call() posts
 * directly with the attendee's token to seed or read back workshop choices.
 */
package com.welvonex.siemens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.data.WorkshopList;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.WorkshopParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import eventstub.EventServer;

/** Workshop registration (event 1: workshop 11 Simulation/Edge Computing, 12 Edge Computing/Cyber Security). */
@RunWith(AppTestRunner.class)
public class WorkshopTest {
	/**
	 * Its received() log lets the tests count submit_workshop calls and read their parameters.
	 */
	private EventServer server;
	private UserProfile me;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// The api_access_token of this profile authenticates every direct call().
		me = TestSupport.signIn("Wanda", "1");
	}

	/**
	 * Posts to webservice/<path> for event 1 as the signed-in attendee and returns the raw reply
	 * body. params must come as name/value pairs of even length: ("workshop_id", "11",
	 * "workshop_options_id", "112") adds two parameters after the token and event_id.
	 */
	private String call(String path, String... params) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("api_access_token", me.getApi_access_token()));
		p.add(new BasicNameValuePair("event_id", "1"));
		for (int i = 0; i < params.length; i += 2) {
			p.add(new BasicNameValuePair(params[i], params[i + 1]));
		}
		return new ServiceHandler().makeServiceCall(server.baseUrl() + "webservice/" + path, ServiceHandler.POST, p);
	}

	/** Registration screen, fetched, then Next: the first workshop's detail intent. */
	private static Intent registrationNext() throws Exception {
		Activity reg = Robolectric.buildActivity(WorkshopRegistrationActivity.class).setup().get();
		TextView text = reg.findViewById(R.id.txtRegistrationText);
		String expected = "Choose one session in each of the two workshops. Seats are limited.";
		// The screen loads this text asynchronously, so its arrival shows the fetch has finished
		// before Next is clicked.
		TestSupport.waitFor("registration text", () -> expected.equals(text.getText().toString()));
		reg.findViewById(R.id.btnRegistrationNext).performClick();
		// Next closes the registration screen; the intent it started is read from the activity's
		// shadow.
		assertTrue(reg.isFinishing());
		return shadowOf(reg).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Matches the label against the radiogroup's direct children, each cast to RadioButton. A
	 * missing label fails the test instead of returning null.
	 */
	private static RadioButton option(Activity a, String name) {
		RadioGroup group = a.findViewById(R.id.radiogroup);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((RadioButton) group.getChildAt(i)).getText().toString().equals(name)) {
				return (RadioButton) group.getChildAt(i);
			}
		}
		throw new AssertionError("no option " + name);
	}

	/**
	 * Polls until the server has logged exactly count submissions and the latest toast matches.
	 * This covers both the network reply and the screen's reaction to it.
	 */
	private void waitForSubmit(int count, String toast) throws Exception {
		TestSupport.waitFor(toast, () -> server.received("submit_workshop").size() == count
				&& toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Checks that the latest dialog asks "Are you sure?" and then presses its positive button.
	 */
	private static void confirm() {
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure?", shadowOf(sure).getMessage().toString());
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(); // the dialog hands the click on through the main looper
	}

	@Test
	public void registrationNextSubmitBothWorkshops() throws Exception {
		// WorkshopSize "2" with the second title in question2 makes the detail screen show Next
		// rather than Submit.
		Intent first = registrationNext();
		assertEquals(WorkshopDetailActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("2 Workshop 2: Infrastructure", first.getStringExtra("WorkshopSize") + " " + first.getStringExtra("question2"));
		Activity detail = Robolectric.buildActivity(WorkshopDetailActivity.class, first).setup().get();
		assertEquals("Workshop 1: Production", text(detail, R.id.quiz_question));
		assertEquals("5 Mar 2019, 14:00 - 15:30, Studio 1", text(detail, R.id.workshop_timing));
		assertEquals(2, detail.<RadioGroup>findViewById(R.id.radiogroup).getChildCount());
		Button submit = detail.findViewById(R.id.quiz_submit_btn);
		assertEquals("Next", submit.getText().toString());
		// With no option chosen, Next only shows a toast and stays on the screen.
		submit.performClick();
		assertEquals("Please select any option one for workshop registration", ShadowToast.getTextOfLatestToast());

		option(detail, "Edge Computing").performClick();
		assertEquals("Run analytics next to the machine.", text(detail, R.id.optionDescription));
		submit.performClick();
		// After confirming, the detail screen finishes and passes the chosen option's name to the
		// next screen, which refuses that same option.
		confirm();
		assertTrue(detail.isFinishing());
		Intent second = shadowOf(detail).getNextStartedActivity();
		assertEquals(WorkshopDetailActivityNext.class.getName(), second.getComponent().getClassName());
		assertEquals("Edge Computing", second.getStringExtra("WorkshopselectedOption"));
		waitForSubmit(1, "Workshop registration successful");
		// On the server, Edge Computing in workshop 11 is option 112.
		assertEquals("11 112", server.received("submit_workshop").get(0).get("workshop_id") + " "
				+ server.received("submit_workshop").get(0).get("workshop_options_id"));

		Activity next = Robolectric.buildActivity(WorkshopDetailActivityNext.class, second).setup().get();
		assertEquals("Workshop 2: Infrastructure", text(next, R.id.quiz_question));
		RadioButton same = option(next, "Edge Computing");
		same.performClick();
		// Picking the option already taken in workshop 1 shows a toast and disables that button.
		assertEquals("Already selected in previous event", ShadowToast.getTextOfLatestToast());
		assertFalse(same.isEnabled());
		option(next, "Cyber Security").performClick();
		assertEquals("Protect plant networks.", text(next, R.id.optionDescription));
		next.findViewById(R.id.quiz_submit_btn).performClick();
		waitForSubmit(2, "Workshop registration successful");
		assertTrue(next.isFinishing());

		StringBuilder replied = new StringBuilder();
		// Reads the list back from the server: both workshops now report replied "1" along with
		// the chosen option's name.
		for (WorkshopList w : new WorkshopParser().Workshop_Parser(call("workshop_list"))) {
			replied.append(w.getId()).append(':').append(w.getReplied()).append(':').append(w.getWorkshop_option_name()).append(' ');
		}
		assertEquals("11:1:Edge Computing 12:1:Cyber Security ", replied.toString());
	}

	@Test
	public void registrationNextOfflineOpensNothing() throws Exception {
		// With no active network, the screen reports no connection and Next starts nothing.
		ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity reg = Robolectric.buildActivity(WorkshopRegistrationActivity.class).setup().get();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.btnRegistrationNext).performClick();
		assertFalse(reg.isFinishing());
	}

	@Test
	public void repliedWorkshopIsReadOnlyAndTheSameOptionIsRefusedInTheNext() throws Exception {
		// Seeding workshop 11's choice on the server makes the detail screen open in its read-only
		// replied state.
		call("submit_workshop", "workshop_id", "11", "workshop_options_id", "112");
		Intent first = registrationNext();
		assertEquals("You already submitted the Workshop.", ShadowToast.getTextOfLatestToast());
		Activity detail = Robolectric.buildActivity(WorkshopDetailActivity.class, first).setup().get();
		assertEquals(View.GONE, detail.findViewById(R.id.quiz_submit_btn).getVisibility());
		Button next = detail.findViewById(R.id.quiz_next_btn);
		assertEquals(View.VISIBLE, next.getVisibility());
		assertTrue(option(detail, "Edge Computing").isChecked());
		assertFalse(option(detail, "Simulation").isClickable());
		assertEquals("Run analytics next to the machine.", text(detail, R.id.optionDescription));

		next.performClick();
		assertTrue(detail.isFinishing());
		Intent second = shadowOf(detail).getNextStartedActivity();
		// replyFlag "0" shows workshop 12 is still open, while the earlier choice travels along as
		// WorkshopselectedOption.
		assertEquals("0 Edge Computing", second.getStringExtra("replyFlag") + " " + second.getStringExtra("WorkshopselectedOption"));
		Activity nextDetail = Robolectric.buildActivity(WorkshopDetailActivityNext.class, second).setup().get();
		option(nextDetail, "Edge Computing").performClick();
		// Submitting the same option again is refused on the device, so the server log keeps only
		// the seeded submission.
		nextDetail.findViewById(R.id.quiz_submit_btn).performClick();
		assertEquals("Option already selected", ShadowToast.getTextOfLatestToast());
		assertFalse(nextDetail.isFinishing());
		assertEquals("only the direct submission", 1, server.received("submit_workshop").size());
	}

	@Test
	public void workshopListTapOpensTheDetailSubmitThenReadOnly() throws Exception {
		// Round 0 submits the single workshop from the list. Round 1 reopens it and expects the
		// read-only state built from the server's record.
		for (int round = 0; round < 2; round++) {
			// onCreate and onResume each fetch the list: wait for both adapters
			ActivityController<WorkshopListActivity> c = Robolectric.buildActivity(WorkshopListActivity.class).create();
			ListView list = c.get().findViewById(R.id.quiz_list);
			TestSupport.waitFor("first fetch", () -> list.getAdapter() != null);
			ListAdapter firstAdapter = list.getAdapter();
			c.start().resume().visible();
			// Waiting for a different adapter instance, not just any adapter, keeps the assertions
			// from running against the onCreate result.
			TestSupport.waitFor("second fetch", () -> list.getAdapter() != firstAdapter);
			assertEquals(2, list.getAdapter().getCount());
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("Workshop 1: Production", ((TextView) row.findViewById(R.id.poll_title_txt)).getText().toString());
			list.performItemClick(row, 0, 0);
			Intent open = shadowOf(c.get()).getNextStartedActivity();
			// Tapping the first row passes workshop id 11 with WorkshopSize 1, which gives a
			// Submit button and no follow-up screen.
			assertEquals("11 1", open.getStringExtra("questionId") + " " + open.getStringExtra("WorkshopSize"));
			Activity detail = Robolectric.buildActivity(WorkshopDetailActivity.class, open).setup().get();
			if (round == 0) {
				Button submit = detail.findViewById(R.id.quiz_submit_btn);
				assertEquals("Submit", submit.getText().toString());
				option(detail, "Simulation").performClick();
				submit.performClick();
				confirm();
				// With only one workshop, confirming starts no further activity.
				assertNull("a single workshop has no next", shadowOf(detail).getNextStartedActivity());
				waitForSubmit(1, "Workshop registration successful");
			} else {
				assertEquals("1", open.getStringExtra("replyFlag"));
				assertTrue(option(detail, "Simulation").isChecked());
				Button finish = detail.findViewById(R.id.quiz_next_btn);
				// In the replied state the bottom button reads "finish" and simply closes the
				// screen.
				assertEquals("finish", finish.getText().toString());
				finish.performClick();
				assertTrue(detail.isFinishing());
			}
		}
	}
}
