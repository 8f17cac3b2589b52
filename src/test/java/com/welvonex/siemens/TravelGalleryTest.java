/*
 * Tests the travel document list, the travel screen and the photo gallery against the stub
 * backend, with a fresh stub started in setUp and each test signing in its own user. The static
 * tap helper, also imported by the other test classes, waits until an AdapterView has an adapter,
 * checks the row count and one row's text, performs the item click and returns the intent the
 * screen started. Tests then build the next screen from that intent, so the path runs list, tap,
 * intent extras, target screen. text is shared the same way for reading a TextView.
 */
package com.welvonex.siemens;

import static com.welvonex.siemens.TestSupport.signIn;
import static com.welvonex.siemens.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.parsers.UserProfileParser;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import eventstub.EventServer;

/** My Travel list -> PDF, the travel screen (hotel, room, grid), the gallery -> detail. */
@RunWith(AppTestRunner.class)
public class TravelGalleryTest {

	private EventServer server;

	@Before
	public void setUp() throws Exception {
		// Sign-in is left to each test because the travel test needs a particular e-mail for the
		// stub to return a room.
		server = TestSupport.startServer();
	}

	/** Waits for the screen's list or grid to get its rows, binds row pos, checks its text and taps it. */
	static Intent tap(Activity screen, int listId, int rows, int pos, String rowText, int textId) throws Exception {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		// The adapter is set only when the screen's fetch completes, so a null adapter means the
		// rows are not there yet.
		waitFor("rows", () -> list.getAdapter() != null);
		assertEquals(rows, list.getAdapter().getCount());
		// Binds the row with no convertView so it is freshly inflated and its text reflects the
		// item at pos.
		View row = list.getAdapter().getView(pos, null, list);
		assertEquals(rowText, ((TextView) row.findViewById(textId)).getText().toString());
		// Passes pos as both position and id; the shadow records any activity the click listener
		// starts.
		list.performItemClick(row, pos, pos);
		// Null if the click started nothing, in which case the caller's next use of the intent
		// throws.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void travelListOpensTheTappedPdfInTheViewer() throws Exception {
		signIn("Tara", "1");
		Activity list = Robolectric.buildActivity(MyTravelListActivity.class).setup().get();
		// Two documents; the second row is the hotel voucher.
		Intent open = tap(list, R.id.gallery_list, 2, 1, "Hotel voucher", R.id.video_title_txt);
		assertEquals(PdfViewerActivity.class.getName(), open.getComponent().getClassName());
		String path = open.getStringExtra("path");
		assertEquals(server.baseUrl() + "uploads/events/gallery/hotel_voucher.pdf", path);
		// Reads only the first four bytes of the served file, enough to check the PDF header and
		// not just that the URL answers.
		try (InputStream in = new URL(path).openStream()) {
			assertEquals("%PDF", new String(in.readNBytes(4), "US-ASCII"));
		}

		// The viewer hands the file on in a view intent with the PDF type and finishes itself.
		Activity viewer = Robolectric.buildActivity(PdfViewerActivity.class, open).setup().get();
		Intent view = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(path, view.getDataString());
		assertEquals("application/pdf", view.getType());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void travelScreenShowsRoomFromProfileAndOpensGridItems() throws Exception {
		signIn("New.Guest", "1"); // e-mail new.guest@example.com: the stub has a room for it
		Activity travel = Robolectric.buildActivity(TravelFragment.class).setup().get();
		// Asserted right after setup, so hotel and room come from the stored profile rather than a
		// background fetch.
		assertEquals("Hotel Name: Hotel Isar", text(travel, R.id.room_detail_txt));
		assertEquals("Room no: 420", text(travel, R.id.room_mate_txt));
		// Grid items open the gallery detail with the same extras that gallery photos use.
		Intent detail = tap(travel, R.id.gridview, 2, 0, "Flight ticket", R.id.grid_text);
		assertEquals(GalleryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("gallery", detail.getStringExtra("Checkflag"));
		assertEquals("flight_ticket.pdf", detail.getStringExtra("specificImageName"));
		assertEquals("Flight ticket", detail.getStringExtra("specificImageTitle"));

		// A profile without a room: the server's "null" shows as N/A.
		UserProfile noRoom = new UserProfileParser().UserData_Parser(
				TestSupport.register("Nora", "Tester", "nora@example.com"));
		// updateUserData replaces the stored profile, so the next screen build reads the one
		// without a room.
		new DBHelper(TestSupport.app()).updateUserData(noRoom);
		travel = Robolectric.buildActivity(TravelFragment.class).setup().get();
		assertEquals("Hotel Name: N/A", text(travel, R.id.room_detail_txt));
		assertEquals("Room no: N/A", text(travel, R.id.room_mate_txt));
	}

	@Test
	public void galleryOpensTheTappedPhotoWithItsTitle() throws Exception {
		signIn("Gil", "1");
		Activity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		// Second of two photos.
		Intent open = tap(gallery, R.id.gallery_grid, 2, 1, "Exhibition floor", R.id.grid_text);
		assertEquals("gallery", open.getStringExtra("Checkflag"));
		assertEquals("expo.png", open.getStringExtra("specificImageName"));

		Activity detail = Robolectric.buildActivity(GalleryDetailActivity.class, open).setup().get();
		assertEquals("Exhibition floor", text(detail, R.id.gallery_detail_title));
		ImageView image = (ImageView) detail.findViewById(R.id.gallery_detail_image);
		// The photo loads in the background, so only the arrival of some drawable is awaited, not
		// a particular bitmap.
		waitFor("photo loaded", () -> image.getDrawable() != null);
	}

	/**
	 * Package-private and static so the other test classes can import it statically.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
