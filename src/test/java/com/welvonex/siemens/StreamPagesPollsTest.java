/*
 * Checks screens that take their content from the stub backend: the live stream video, the menu
 * and event pages in a WebView, a live poll opening its survey page, the speaker profile, and two
 * list adapters bound directly. setUp starts a fresh stub and registers a user for event 1, and
 * the access token from that registration appears in every expected page URL. The call helper
 * posts straight to the stub's webservice with that token to get data for the parsers. Results
 * that screens fetch in the background arrive on the main looper, so tests use TestSupport.waitFor
 * before asserting.
 */
package com.welvonex.siemens;

import static com.welvonex.siemens.TestSupport.signIn;
import static com.welvonex.siemens.TestSupport.waitFor;
import static com.welvonex.siemens.TravelGalleryTest.tap;
import static com.welvonex.siemens.TravelGalleryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvonex.siemens.adapters.AttendeesListAdapter;
import com.welvonex.siemens.adapters.PollListAdapter;
import com.welvonex.siemens.data.Attendees;
import com.welvonex.siemens.data.LivePoll;
import com.welvonex.siemens.data.Speaker;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.UserProfileParser;
import com.welvonex.siemens.parsers.WallNotificationsParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import eventstub.EventServer;

/** Live stream, menu page, the event pages, live polls, speaker profile; the adapters that no screen uses yet. */
@RunWith(AppTestRunner.class)
public class StreamPagesPollsTest {

	/**
	 * Fresh for each test; its baseUrl is the prefix of every URL the screens are expected to
	 * load.
	 */
	private EventServer server;
	/**
	 * Profile from the registration reply; its access token is part of the page query strings
	 * asserted below.
	 */
	private UserProfile me;

	@Before
	public void setUp() throws Exception {
		// Order matters: startServer points the webservice.url property at the new stub and clears
		// the database singleton, and only then can signIn register there and store profile,
		// events and session.
		server = TestSupport.startServer();
		me = signIn("Paula", "1");
	}

	/** A webservice call as the signed-in user for event 1. */
	private String call(String path) {
		// Sends the token and event id form fields and returns the reply body as a string, so the
		// parsers see the same data the screens receive.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("api_access_token", me.getApi_access_token()));
		params.add(new BasicNameValuePair("event_id", "1"));
		return new ServiceHandler().makeServiceCall(server.baseUrl() + "webservice/" + path, ServiceHandler.POST, params);
	}

	/**
	 * Every screen checked here shows its page in a WebView with this id; the value stays null
	 * until a URL has been loaded, which is what the waits below poll for.
	 */
	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webviewSponsors)).getLastLoadedUrl();
	}

	@Test
	public void liveStreamPlaysTheServersUrl() throws Exception {
		VideoView video = (VideoView) Robolectric.buildActivity(StreamActivity.class).setup().get()
				.findViewById(R.id.VideoView);
		// The video URL is set only after the screen's background fetch returns, so the looper is
		// run until the VideoView has one.
		waitFor("stream url", () -> shadowOf(video).getVideoURIString() != null);
		assertEquals(server.baseUrl() + "uploads/live/keynote.mp4", shadowOf(video).getVideoURIString());
	}

	@Test
	public void menuPageAndEventPagesLoadTheirServerPages() throws Exception {
		Activity menu = Robolectric.buildActivity(My_Credit_Score_Activity.class).setup().get();
		// The menu page URL also arrives from a background fetch; it ends in the event id as a
		// path segment.
		waitFor("menu page", () -> loaded(menu) != null);
		assertEquals(server.baseUrl() + "pages/menu/1", loaded(menu));

		// The event pages carry the session token and event id as a query string instead of a path
		// segment.
		String auth = "?api_access_token=" + me.getApi_access_token() + "&event_id=1";
		// Each row holds the screen class, the page path and a phrase that the stub's page body
		// must contain.
		Object[][] pages = {{EventInfoActivity.class, "event_info", "Three days of talks"},
				{QuizActivity.class, "quiz", "Which hall hosts the keynote?"},
				{QuestionActivity.class, "questions", "digital twins pay off"},
				{ContactUsActivity.class, "contact", "events@example.com"}};
		for (Object[] p : pages) {
			@SuppressWarnings("unchecked")
			Activity page = Robolectric.buildActivity((Class<? extends Activity>) p[0]).setup().get();
			// Asserted with no wait, so these screens must load their URL during setup rather than
			// after a fetch.
			assertEquals(server.baseUrl() + "pages/" + p[1] + auth, loaded(page));
			// Fetches the page the WebView would show, proving the stub serves the expected
			// content for that exact URL, token included.
			try (InputStream in = new URL(loaded(page)).openStream()) {
				assertTrue((String) p[1], new String(in.readAllBytes(), "UTF-8").contains((String) p[2]));
			}
		}
	}

	@Test
	public void menuPageKeepsTheStoredPageWhenTheFetchFailsAndShowsNoDialogOffline() throws Exception {
		// The first, successful load leaves the menu page stored, which the failing run must fall
		// back to.
		Activity first = Robolectric.buildActivity(My_Credit_Score_Activity.class).setup().get();
		waitFor("menu page", () -> loaded(first) != null);
		// Nothing listens on port 1 of localhost, so the next screen's fetch fails while the
		// device still reports a network.
		System.setProperty("webservice.url", "http://127.0.0.1:1/");
		Activity failed = Robolectric.buildActivity(My_Credit_Score_Activity.class).setup().get();
		waitFor("stored menu page", () -> loaded(failed) != null);
		// The same URL as the successful load shows that the stored page is used when the fetch
		// fails.
		assertEquals(server.baseUrl() + "pages/menu/1", loaded(failed));

		ConnectivityManager cm = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the screen treats as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Comparing counts before and after ignores dialogs shown earlier in the run; an equal
		// count means the offline screen opened none.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(My_Credit_Score_Activity.class).setup();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void livePollOpensItsPageInTheSurveyScreen() throws Exception {
		Activity polls = Robolectric.buildActivity(LivePollNewActivity.class).setup().get();
		// Exactly one poll row; tapping it must start the survey screen.
		Intent open = tap(polls, R.id.poll_list, 1, 0, "Which topic should next year's forum focus on?",
				R.id.poll_title_txt);
		assertEquals(SurveyActivity.class.getName(), open.getComponent().getClassName());
		String url = open.getStringExtra("surveyUrl");
		assertEquals(server.baseUrl() + "pages/poll/1?api_access_token=" + me.getApi_access_token() + "&event_id=1", url);
		// Building the survey screen from the same intent shows that it loads the surveyUrl extra
		// unchanged.
		assertEquals(url, loaded(Robolectric.buildActivity(SurveyActivity.class, open).setup().get()));
	}

	@Test
	public void speakerProfileShowsTheSpeakerFromEitherSource() throws Exception {
		// Index 1 picks the second speaker in the stub's list.
		Speaker eva = new UserProfileParser().Speaker_Parser(call("speakers")).get(1);
		// fromActivity selects which extra the profile reads: SpecificSpeaker for the speaker
		// list.
		Intent fromList = new Intent(TestSupport.app(), SpeakerDetailNew_Activity.class)
				.putExtra("fromActivity", "SpeakerList").putExtra("SpecificSpeaker", eva);
		Activity profile = Robolectric.buildActivity(SpeakerDetailNew_Activity.class, fromList).setup().get();
		assertEquals("Eva Lind", text(profile, R.id.speaker_detail_name));
		assertEquals("Security Lead", text(profile, R.id.speaker_detail_designation));
		assertEquals("Lind Consulting", text(profile, R.id.speaker_detail_comp_name));

		// From the wall the profile reads a wall post passed as SpecificWallAttendee and shows
		// that post's sender; no designation is asserted for this source.
		Intent fromWall = new Intent(TestSupport.app(), SpeakerDetailNew_Activity.class).putExtra("fromActivity", "WallList")
				.putExtra("SpecificWallAttendee", new WallNotificationsParser().wallNotification_Parser(call("wall")).get(0));
		profile = Robolectric.buildActivity(SpeakerDetailNew_Activity.class, fromWall).setup().get();
		assertEquals("Daniel Roth", text(profile, R.id.speaker_detail_name));
		assertEquals("Roth Research", text(profile, R.id.speaker_detail_comp_name));
	}

	@Test
	public void attendeeAndPollAdaptersBindTheirRows() throws Exception {
		// A bare Activity is enough as the context for inflating adapter rows.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<Attendees> attendees = new UserProfileParser().Attendee_Parser(call("attendees"));
		int anna = 0;
		// Finds the row by attendee id rather than assuming a position; if the id were absent, get
		// would run past the end and throw.
		while (!"101".equals(attendees.get(anna).getAttendee_id())) {
			anna++;
		}
		// A null convertView makes the adapter inflate a fresh row for the chosen position.
		View row = new AttendeesListAdapter(host, attendees).getView(anna, null, null);
		String[] shown = new String[4];
		int[] ids = {R.id.name, R.id.designation, R.id.comp_name, R.id.city};
		// Reads the four fields in the order of ids so that a single list comparison reports every
		// mismatch at once.
		for (int i = 0; i < 4; i++) {
			shown[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
		}
		assertEquals(Arrays.asList("Anna Berg", "Plant Manager", "Berg Automation", "Munich"), Arrays.asList(shown));

		// A poll built by hand needs only its name for the title field to be bound.
		LivePoll poll = new LivePoll();
		poll.setName("Energy or security?");
		View pollRow = new PollListAdapter(host, Arrays.asList(poll)).getView(0, null, null);
		assertEquals("Energy or security?", ((TextView) pollRow.findViewById(R.id.poll_title_txt)).getText().toString());
	}
}
