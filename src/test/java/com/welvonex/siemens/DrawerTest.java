/*
 * Drives the main screen's navigation drawer under Robolectric, against a stub server that is
 * started before each test. open builds MainActivity and returns once the Home wall list has rows.
 * click clears the dialog and toast shadows, clicks one drawer row, runs the main looper and turns
 * the next started intent into a class. One test walks rows 2 to 13 as an unpaid user, expecting
 * no screen and an "Unpaid User" dialog at rows 5 and 6. The other signs a paid user into event
 * "30" and checks rows 3, 5 and 6.
 */
package com.welvonex.siemens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen's drawer items, the closed registration of event "30" and the paid gate. */
@RunWith(AppTestRunner.class)
public class DrawerTest {

	@Before
	public void setUp() throws Exception {
		// open() depends on this server to fill the wall, so it must be running before any sign-in
		// or activity build.
		TestSupport.startServer();
	}

	/** The main screen once its Home wall has loaded (no task left running). */
	private static MainActivity open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView wall = (ListView) main.findViewById(R.id.wall_list);
		// The adapter is null until the wall is filled, so it is checked before the count. The
		// count check also rejects an adapter that is set but still empty.
		TestSupport.waitFor("wall rows", () -> wall.getAdapter() != null && wall.getAdapter().getCount() > 0);
		return main;
	}

	/** Clicks drawer row {@code position} and returns the screen it started, or null. */
	private static Class<?> click(MainActivity main, int position) throws Exception {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Resetting both shadows makes the later dialog and toast lookups see only what this click
		// produced, not what an earlier row left behind.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		// A fresh row view comes from the adapter, and the position is passed as both position and
		// id.
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		// Advancing the looper 300 ms runs the delayed work the click posts before the started
		// intent is read.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : Class.forName(next.getComponent().getClassName());
	}

	@Test
	public void unpaidUserOpensEachScreenButNotificationsAndQuestions() throws Exception {
		TestSupport.signIn("Dora", "1");
		MainActivity main = open();
		// The array is indexed by position - 2. Row 2 maps to index 0 (EventInfoActivity), and
		// rows 5 and 6 map to the nulls at indices 3 and 4.
		Class<?>[] screens = { EventInfoActivity.class, WorkshopRegistrationActivity.class,
				MyTravelListActivity.class, null, null, GalleryActivity.class, VideosActivity.class,
				DownloadPdfActivity.class, LivePollNewActivity.class, QuizActivity.class,
				SurveyListActivity.class, ContactUsActivity.class };
		// Row 0 is the profile header and row 1 is Home. Rows 14 and 15 (Switch Event, Logout)
		// finish the main screen, so they are left out.
		for (int position = 2; position <= 13; position++) {
			assertEquals("drawer row " + position, screens[position - 2], click(main, position));
			if (position == 5 || position == 6) {
				ShadowAlertDialog unpaid = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
				assertEquals("Unpaid User", unpaid.getTitle());
				assertEquals("Register to access more.", unpaid.getMessage());
			}
		}
	}

	@Test
	public void paidUserReachesGatedScreensAndEvent30HasRegistrationClosed() throws Exception {
		TestSupport.signIn("Emil", "30");
		TestSupport.setPaid();
		MainActivity main = open();
		// Row 3 is Workshop Registration. For this event it starts nothing and only shows the
		// toast.
		assertNull(click(main, 3));
		assertEquals("Registration is closed for this event", ShadowToast.getTextOfLatestToast());
		assertEquals(NotificationActivity.class, click(main, 5));
		assertEquals(QuestionActivity.class, click(main, 6));
		// click reset the dialog shadow before row 6, so a null here shows that the Q&A row raised
		// no unpaid dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
