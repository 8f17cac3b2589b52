/*
 * Covers videos, document downloads by category, fixed PDF download buttons and surveys against
 * the stub, with a user signed in for event 1 in setUp. Video and survey tests run a screen online
 * to fetch rows and store them in the local database, then again offline through goOffline, and
 * use the stub's record of received calls to prove the offline run did not reach the server.
 * Overriding the webservice.url property with an unreachable port makes a fetch fail while the
 * device still reports a network. Taps reuse TravelGalleryTest.tap, which returns the started
 * intent for checking.
 */
package com.welvonex.siemens;

import static com.welvonex.siemens.TestSupport.signIn;
import static com.welvonex.siemens.TestSupport.waitFor;
import static com.welvonex.siemens.TravelGalleryTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.welvonex.siemens.data.Video;
import com.welvonex.siemens.database.DBHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import eventstub.EventServer;

/** Videos online/offline and open, downloads by category, fixed PDF downloads, surveys. */
@RunWith(AppTestRunner.class)
public class VideosDownloadsSurveysTest {

	private EventServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		signIn("Vera", "1");
	}

	/**
	 * A null active network is what these screens take as offline; the setting stays for the rest
	 * of the test.
	 */
	private static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void videosAreFetchedStoredShownOfflineAndOpened() throws Exception {
		Activity online = Robolectric.buildActivity(VideosActivity.class).setup().get();
		// The first video is a YouTube link, which opens as a vnd.youtube URI carrying the video
		// id.
		Intent youtube = tap(online, R.id.video_list, 2, 0, "Keynote recap", R.id.poll_title_txt);
		// The online fetch stored both rows in the database for later offline use.
		assertEquals(2, new DBHelper(TestSupport.app()).getVideoList().size());
		assertEquals(Intent.ACTION_VIEW, youtube.getAction());
		assertEquals("vnd.youtube://Kn0te19recap", youtube.getDataString());

		goOffline();
		Activity offline = Robolectric.buildActivity(VideosActivity.class).setup().get();
		Intent file = tap(offline, R.id.video_list, 2, 1, "Factory tour", R.id.poll_title_txt);
		// Still one call to the videos endpoint: the offline screen read its rows from the
		// database.
		assertEquals(1, server.received("videos").size());
		assertEquals(Intent.ACTION_VIEW, file.getAction());
		assertEquals(server.baseUrl() + "uploads/videos/factory_tour.mp4", file.getDataString());
		assertEquals("video/*", file.getType());

		// No YouTube app: the YouTube link goes to the video viewer as it is.
		shadowOf(TestSupport.app()).checkActivities(true);
		Intent viewer = new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.parse("https://www.youtube.com/watch?v=Kn0te19recap"), "video/*");
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "video.player";
		player.activityInfo.name = "Player";
		shadowOf(TestSupport.app().getPackageManager()).addResolveInfoForIntent(viewer, player);
		Intent fallback = tap(offline, R.id.video_list, 2, 0, "Keynote recap", R.id.poll_title_txt);
		// The fallback keeps the web link as its data.
		assertEquals(viewer.getData(), fallback.getData());
		assertEquals("video/*", fallback.getType());
	}

	@Test
	public void documentListFollowsTheCategoryAndOpensThePdf() throws Exception {
		Activity screen = Robolectric.buildActivity(DownloadPdfActivity.class).setup().get();
		ListView docs = (ListView) screen.findViewById(R.id.download_list);
		// The first category's documents arrive in the background; a count of two marks that load.
		waitFor("first category", () -> docs.getAdapter() != null && docs.getAdapter().getCount() == 2);
		Spinner categories = (Spinner) screen.findViewById(R.id.documentcat_list_spinner);
		assertEquals("Presentations", categories.getSelectedItem());
		// Choosing the second category starts a new fetch whose result shrinks the list to one
		// row.
		categories.setSelection(1);
		waitFor("second category", () -> docs.getAdapter().getCount() == 1);
		Intent detail = tap(screen, R.id.download_list, 1, 0, "Product brochure", R.id.poll_title_txt);
		assertEquals(GalleryDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The Document flag makes the detail screen look the document up by its id and forward to
		// the PDF viewer instead of showing an image.
		assertEquals("Document", detail.getStringExtra("Checkflag"));
		assertEquals("3", detail.getStringExtra("DocumentId"));

		Activity doc = Robolectric.buildActivity(GalleryDetailActivity.class, detail).setup().get();
		Intent pdf = shadowOf(doc).getNextStartedActivity();
		assertEquals(PdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals(server.baseUrl() + "uploads/documents/brochure.pdf", pdf.getStringExtra("path"));
	}

	@Test
	public void fixedDownloadButtonSavesTheSessionPdf() throws Exception {
		Activity screen = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
		screen.findViewById(R.id.btn_pdf3).performClick();
		String done = "Download completed- check folder Globex/Downloads";
		// The download runs in the background and reports only by toast, so the toast text is the
		// completion signal.
		waitFor("download", () -> done.equals(ShadowToast.getTextOfLatestToast()));
		// The file is saved under external storage with this name; only its PDF header is checked.
		File saved = new File(Environment.getExternalStorageDirectory(), "Globex/Downloads/test3");
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "US-ASCII").startsWith("%PDF"));
	}

	@Test
	public void surveysAreFetchedStoredShownOfflineAndOpenTheirPage() throws Exception {
		Activity online = Robolectric.buildActivity(SurveyListActivity.class).setup().get();
		Intent first = tap(online, R.id.video_list, 2, 0, "Day 1 feedback", R.id.poll_title_txt);
		assertEquals(2, new DBHelper(TestSupport.app()).getSurveyList().size());
		assertEquals(SurveyActivity.class.getName(), first.getComponent().getClassName());
		System.setProperty("webservice.url", "http://127.0.0.1:1/"); // online, but the fetch fails
		// This screen's fetch fails, yet tap still finds two rows, the ones the first run stored.
		tap(Robolectric.buildActivity(SurveyListActivity.class).setup().get(), R.id.video_list, 2, 0, "Day 1 feedback", R.id.poll_title_txt);
		// Restores the URL so later calls in this test reach the live stub.
		System.setProperty("webservice.url", server.baseUrl());

		goOffline();
		Activity offline = Robolectric.buildActivity(SurveyListActivity.class).setup().get();
		Intent second = tap(offline, R.id.video_list, 2, 1, "Venue and food", R.id.poll_title_txt);
		// Only one survey_list call reached the stub: the failed fetch never got through and the
		// offline run used the database.
		assertEquals(1, server.received("survey_list").size());
		String url = second.getStringExtra("surveyUrl");
		// Only the prefix is checked; the query string after it carries the session values.
		assertTrue(url, url.startsWith(server.baseUrl() + "pages/survey/2?"));

		Activity page = Robolectric.buildActivity(SurveyActivity.class, second).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webviewSponsors)).getLastLoadedUrl());
	}

	@Test
	public void youTubeLinkWithMoreParametersOrShortOpensItsVideo() throws Exception {
		// Two YouTube URL forms, one with an extra parameter and one short link, put straight into
		// the database so the offline screen shows them without a fetch.
		ArrayList<Video> rows = new ArrayList<Video>();
		for (String url : new String[] { "https://www.youtube.com/watch?v=Kn0te19recap&t=42", "https://youtu.be/Kn0te19recap" }) {
			Video v = new Video();
			v.setName(url);
			v.setVideo_url(url);
			rows.add(v);
		}
		new DBHelper(TestSupport.app()).insertVideoData(rows, null);
		goOffline();
		Activity screen = Robolectric.buildActivity(VideosActivity.class).setup().get();
		// Both forms must give the same vnd.youtube URI, so the id is taken out the same way from
		// each.
		for (int i = 0; i < 2; i++) {
			Intent open = tap(screen, R.id.video_list, 2, i, rows.get(i).getName(), R.id.poll_title_txt);
			assertEquals("vnd.youtube://Kn0te19recap", open.getDataString());
		}
	}

	@Test
	public void fixedDownloadOutlivesItsScreenAndReportsFailure() throws Exception {
		// Keeping the controller lets the test drive the screen to destroyed while the download is
		// still running.
		ActivityController<DownloadsActivity> left = Robolectric.buildActivity(DownloadsActivity.class).setup();
		left.get().findViewById(R.id.btn_pdf1).performClick();
		// A success toast after destroy shows the download is not bound to the screen's lifecycle.
		left.pause().stop().destroy();
		String done = "Download completed- check folder Globex/Downloads";
		waitFor("download", () -> done.equals(ShadowToast.getTextOfLatestToast()));

		// Stopping the stub makes the next download's connection fail.
		server.stop();
		Activity screen = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
		screen.findViewById(R.id.btn_pdf2).performClick();
		waitFor("result", () -> !"TODO".equals(ShadowToast.getTextOfLatestToast()));
		// A failed download is reported by this toast.
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
	}
}
