/*
 * Tests the home screen's wall list and the screens its rows open, with a fresh stub per test;
 * each test signs in its own user, and setPaid switches to a paid session where posting, liking
 * and commenting are allowed. openHome builds MainActivity and waits for an exact row count, and
 * wall, post and row look the list up again on each use because a refresh such as pause and resume
 * reloads it. click clicks one view inside a freshly bound row, asserts which screen was started
 * and builds that screen from the intent. The stub records each call's form fields, which tests
 * read through server.received and last. PickedImage answers PostActivity's image pick with a file
 * path set by the test.
 */
package com.welvonex.siemens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonex.siemens.data.WallNotifications;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import eventstub.EventServer;

/** The wall on Home (fragments.MainFragment) and the screens its rows open. */
@RunWith(AppTestRunner.class)
public class WallTest {

	private EventServer server;
	/**
	 * Set by openHome; every helper below reads the current screen through it.
	 */
	private ActivityController<MainActivity> home;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	/**
	 * Looked up on each call so the list after a refresh is the one used.
	 */
	private ListView wall() {
		return (ListView) home.get().findViewById(R.id.wall_list);
	}

	private WallNotifications post(int position) {
		// Returns the adapter's model object, which holds like state and counts even when no row
		// view is bound.
		return (WallNotifications) wall().getAdapter().getItem(position);
	}

	private View row(int position) {
		// Binds a new row every time, so assertions see the current model rather than an earlier
		// view.
		return wall().getAdapter().getView(position, null, wall());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void awaitRows(int count) throws Exception {
		// Waits for an exact count, so after a post or delete it also waits until the list has
		// refreshed.
		TestSupport.waitFor(count + " wall rows", () -> wall().getAdapter() != null && wall().getAdapter().getCount() == count);
	}

	private void openHome(int rows) throws Exception {
		home = Robolectric.buildActivity(MainActivity.class).setup();
		awaitRows(rows);
	}

	/** Clicks a row's view and builds the screen it started, which must be of the given class. */
	private <T extends Activity> T click(int position, int viewId, Class<T> screen) {
		// The click goes to the child view's own listener, not to the list's item click, and the
		// started activity is recorded on the home screen.
		row(position).findViewById(viewId).performClick();
		Intent next = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static Map<String, String> last(List<Map<String, String>> calls) {
		// The most recent call; throws if the stub received none.
		return calls.get(calls.size() - 1);
	}

	/** Hands PostActivity's gallery pick an image file through a media provider. */
	public static class PickedImage extends ContentProvider {
		/**
		 * Static so the test can set it before registering the provider; every query returns this
		 * one value.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// One row holding the path; MatrixCursor needs the row length to match the columns, so
			// this fits only a query for a single column.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Any URI is reported as a PNG image.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void rowsShowPostsAndUnpaidUserCannotPostLikeOrComment() throws Exception {
		TestSupport.signIn("Dora", "1");
		// The stub's wall starts with two posts, an image post on top and a status post below it.
		openHome(2);
		View image = row(0), status = row(1);
		assertEquals("Daniel Roth", text(image, R.id.wall_notification_sender_name));
		assertEquals("Our booth is ready", text(image, R.id.wall_notification_text));
		assertEquals(View.VISIBLE, image.findViewById(R.id.post_thumbnail).getVisibility());
		assertEquals("Anna Berg", text(status, R.id.wall_notification_sender_name));
		assertEquals("Looking forward to the forum!", text(status, R.id.wall_notification_text));
		assertEquals("1 Likes", text(status, R.id.like_count_text));
		assertEquals("1 Comments", text(status, R.id.comment_count_text));

		// Unpaid users get neither the post box nor the like button.
		assertEquals(View.GONE, image.findViewById(R.id.post_layout).getVisibility());
		assertEquals(View.GONE, image.findViewById(R.id.like_btn).getVisibility());
		// Each of these still answers a click with the same toast; resetting first makes every
		// click have to show its own.
		for (int id : new int[] { R.id.post_status, R.id.like_btn, R.id.comment_btn, R.id.comment_count_text }) {
			ShadowToast.reset();
			image.findViewById(id).performClick();
			assertEquals("Only for Top Management", ShadowToast.getTextOfLatestToast());
		}
		// Nothing was started and no like reached the stub.
		assertNull(shadowOf(home.get()).getNextStartedActivity());
		assertTrue(server.received("wall_like").isEmpty());
	}

	@Test
	public void paidUserPostsStatusAndImageAndDeletesOwnPost() throws Exception {
		TestSupport.signIn("Fritz", "1");
		// Must follow signIn, because it rewrites the session that signIn created.
		TestSupport.setPaid();
		openHome(2);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.post_layout).getVisibility());
		// Others' posts keep the delete button hidden but still taking space.
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.post_delete_btn).getVisibility());

		PostActivity post = click(0, R.id.post_status, PostActivity.class);
		assertEquals("status", post.getIntent().getStringExtra("actionFlag"));
		// Empty text is rejected with a toast before any call is made.
		post.findViewById(R.id.post_btn).performClick();
		assertEquals("Please enter status", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.post_edit)).setText("Hello from Fritz");
		post.findViewById(R.id.post_btn).performClick();
		// The screen finishes only after the post succeeds.
		TestSupport.waitFor("status posted", post::isFinishing);
		assertEquals(1, server.received("wall_post").size());
		// Pausing and resuming the home screen makes it fetch the wall again; the new post comes
		// first.
		home.pause().resume();
		awaitRows(3);
		assertEquals("Hello from Fritz", text(row(0), R.id.wall_notification_text));
		assertEquals("Fritz Tester", text(row(0), R.id.wall_notification_sender_name));

		File picture = new File(TestSupport.app().getCacheDir(), "selfie.png");
		// Writes a small file whose path the provider hands out.
		Files.write(picture.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		PickedImage.path = picture.getPath();
		// Registers the provider under the media authority, so the content URI below resolves to
		// it.
		Robolectric.setupContentProvider(PickedImage.class, "media");
		post = click(0, R.id.select_img_btn, PostActivity.class);
		assertEquals("image", post.getIntent().getStringExtra("actionFlag"));
		// With the image flag, PostActivity opens a pick intent that expects a result.
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns a media content URI; PostActivity turns it into a file path by querying
		// PickedImage.
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		((EditText) post.findViewById(R.id.post_edit)).setText("Booth selfie");
		post.findViewById(R.id.post_btn).performClick();
		final PostActivity imagePost = post;
		TestSupport.waitFor("image posted", imagePost::isFinishing);
		Map<String, String> sent = last(server.received("wall_post"));
		assertEquals("image", sent.get("notification_type"));
		// The stub records the outcome of the upload with the call's fields.
		assertEquals("success", sent.get("status"));
		home.pause().resume();
		awaitRows(4);
		assertEquals("image", post(0).getNotification_type());
		assertEquals("Booth selfie", text(row(0), R.id.wall_notification_text));

		View own = row(0);
		assertEquals(View.VISIBLE, own.findViewById(R.id.post_delete_btn).getVisibility());
		// Only one's own post shows delete, and it asks for confirmation before calling the stub.
		own.findViewById(R.id.post_delete_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete this post?", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Back to three rows after the confirmed delete, with the earlier status on top again.
		awaitRows(3);
		assertEquals("success", last(server.received("wall_delete")).get("status"));
		assertEquals("Hello from Fritz", post(0).getNotification_content());
	}

	@Test
	public void paidUserLikesCommentsAndOpensPostDetails() throws Exception {
		TestSupport.signIn("Greta", "1");
		TestSupport.setPaid();
		openHome(2);

		View image = row(0);
		// The button and count change at once, before the stub answers; the model waited for below
		// changes only after the request completes.
		image.findViewById(R.id.like_btn).performClick();
		assertEquals(R.drawable.liked, shadowOf(image.findViewById(R.id.like_btn).getBackground()).getCreatedFromResId());
		assertEquals("2 Likes", text(image, R.id.like_count_text));
		TestSupport.waitFor("like stored", () -> "1".equals(post(0).getLike()));
		assertEquals("2", post(0).getTotalLikes());
		// Rebinding after the like lets the click see the updated model and take the like back.
		image = row(0);
		image.findViewById(R.id.like_btn).performClick();
		assertEquals(R.drawable.like, shadowOf(image.findViewById(R.id.like_btn).getBackground()).getCreatedFromResId());
		assertEquals("1 Likes", text(image, R.id.like_count_text));
		TestSupport.waitFor("like taken back", () -> "0".equals(post(0).getLike()));
		assertEquals("1", post(0).getTotalLikes());

		// The like count opens the list of likers; after taking the like back only the original
		// liker remains.
		LikeActivity likes = click(0, R.id.like_count_text, LikeActivity.class);
		ListView likers = (ListView) likes.findViewById(R.id.like_list);
		TestSupport.waitFor("likers", () -> likers.getAdapter() != null);
		assertEquals(1, likers.getAdapter().getCount());
		assertEquals("Anna Berg", text(likers.getAdapter().getView(0, null, likers), R.id.name));

		// The comment button opens the post with its comments.
		CommentDetailActivity detail = click(0, R.id.comment_btn, CommentDetailActivity.class);
		ListView comments = (ListView) detail.findViewById(R.id.comment_list);
		TestSupport.waitFor("comments", () -> comments.getAdapter() != null);
		assertEquals("Daniel Roth", text(detail.findViewById(android.R.id.content), R.id.post_sender_name));
		assertEquals("Our booth is ready", text(detail.findViewById(android.R.id.content), R.id.post_text));
		assertEquals("Looks great", text(comments.getAdapter().getView(0, null, comments), R.id.comment_text));
		detail.findViewById(R.id.comment_send_btn).performClick();
		// An empty comment is rejected with a toast and sends nothing.
		assertEquals("Please enter comment", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("wall_add_comment").isEmpty());
		((EditText) detail.findViewById(R.id.comment_edit)).setText("Count me in");
		detail.findViewById(R.id.comment_send_btn).performClick();
		// The new comment appears only after the stub answers, hence the wait for two rows.
		TestSupport.waitFor("comment added", () -> comments.getAdapter().getCount() == 2);

		// The comment count opens the thread for post id 3, which already includes the comment
		// just added.
		Notification_CommentDetailActivity thread = click(0, R.id.comment_count_text,
				Notification_CommentDetailActivity.class);
		assertEquals("3", thread.getIntent().getStringExtra("Noty_post_id"));
		ListView threadComments = (ListView) thread.findViewById(R.id.comment_list);
		TestSupport.waitFor("thread", () -> threadComments.getAdapter() != null);
		assertEquals(2, threadComments.getAdapter().getCount());

		// The thumbnail opens the gallery detail with the wall flag and the post's image name.
		row(0).findViewById(R.id.post_thumbnail).performClick();
		Intent gallery = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(GalleryDetailActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("wall", gallery.getStringExtra("Checkflag"));
		assertEquals("booth.png", gallery.getStringExtra("specificImageName"));

		// A sender name opens the speaker profile for the image post's sender but the attendee
		// detail for the status post's sender.
		SpeakerDetailNew_Activity speaker = click(0, R.id.wall_notification_sender_name, SpeakerDetailNew_Activity.class);
		assertEquals("Daniel Roth", text(speaker.findViewById(android.R.id.content), R.id.speaker_detail_name));
		row(1).findViewById(R.id.wall_notification_sender_name).performClick();
		Intent attendee = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(AttendeeDetailActivity.class.getName(), attendee.getComponent().getClassName());
		assertEquals("WallList", attendee.getStringExtra("fromActivity"));
	}

	@Test
	public void datesThatCannotBeReadAreShownAsSent() throws Exception {
		File data = File.createTempFile("events", ".json");
		// Copies the stub data file and replaces two timestamps with values that are not dates,
		// one of them empty.
		Files.writeString(data.toPath(), Files.readString(new File("stubs/events.json").toPath())
				.replace("2019-03-05 10:15:00", "today").replace("2019-03-05 10:20:00", ""));
		// The stub reads its data file from this property when it starts; clearing it in finally
		// keeps later tests on the default data.
		System.setProperty("eventstub.data", data.getPath());
		try {
			server = TestSupport.startServer();
		} finally {
			System.clearProperty("eventstub.data");
		}
		TestSupport.signIn("Greta", "1");
		openHome(2);
		// A date that cannot be read is shown exactly as sent.
		assertEquals("today", text(row(0), R.id.wall_notification_date));
		// Opens the comment screen directly for post 3 instead of going through the wall.
		CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class,
				new Intent().putExtra("notificationId", "3")).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.comment_list);
		TestSupport.waitFor("comments", () -> comments.getAdapter() != null);
		// The empty timestamp is shown as empty text.
		assertEquals("", text(comments.getAdapter().getView(0, null, comments), R.id.time));
	}
}
