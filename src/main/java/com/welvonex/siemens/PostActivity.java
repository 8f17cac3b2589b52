/*
 * Lets the user write a text status, or pick a gallery image and add a caption, and sends it to
 * the wall in a background task. The activity closes once the server answers "success".
 * actionFlag, read once from the intent, decides both which views are shown and which form fields
 * are sent. selectedPicturePath is set when an image comes back from the picker, and both the
 * click check and the upload read it. postText is captured on the UI thread before the task
 * starts. pDialog is shared by the task and onDestroy, and whichever dismisses it first clears it.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.io.File;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts to the wall. actionFlag "status" posts a text; "image" picks an image from the gallery and
 * posts it with a caption. The wall reloads when Home resumes.
 */
public class PostActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code given to startActivityForResult in pickImage; onActivityResult only accepts a
	 * result carrying this same code.
	 */
	private static int RESULT_LOAD_IMAGE = 1;

	private LinearLayout back_post_layout;
	private ImageView back_img_post, post_image;
	private EditText post_edit;
	private Button post_btn;
	private ProgressDialog pDialog;

	private SessionManagement session;
	/**
	 * selectedPicturePath stays null until a pick succeeds, and onClick blocks image posts while
	 * it is null. postText is filled in onClick, so the background thread reads a stored string
	 * and not the EditText.
	 */
	private String postUrl, actionFlag, postText, selectedPicturePath;
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);

		session = new SessionManagement(getApplicationContext());
		Constants constant = new Constants();
		// The endpoint is the three Constants parts joined with no separator added, so any slashes
		// must already be in those values.
		postUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.WALL_POST_URL;
		// Every later check uses equalsIgnoreCase("image"), so "Image" also counts as an image
		// post and any other value is a text status post.
		actionFlag = getIntent().getStringExtra("actionFlag");

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			props.put("EventId", session.getEventId());
			props.put("PostType", actionFlag);
			// Sent on every onCreate, so recreating the activity, for example on rotation, tracks
			// the page load again.
			mixpanel.track("Post Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		back_post_layout = (LinearLayout) findViewById(R.id.back_post_layout);
		back_post_layout.setOnClickListener(this);
		back_img_post = (ImageView) findViewById(R.id.back_img_post);
		back_img_post.setOnClickListener(this);
		post_image = (ImageView) findViewById(R.id.post_image);
		post_image.setOnClickListener(this);
		post_edit = (EditText) findViewById(R.id.post_edit);
		post_btn = (Button) findViewById(R.id.post_btn);
		post_btn.setOnClickListener(this);

		if (actionFlag.equalsIgnoreCase("image")) {
			post_image.setVisibility(View.VISIBLE);
			post_edit.setHint(R.string.social_caption_hint);
			// savedInstanceState is null only on the first creation, so the picker opens
			// automatically once and not again after a recreate.
			if (savedInstanceState == null) {
				pickImage();
			}
		} else {
			post_image.setVisibility(View.GONE);
		}
	}

	private void pickImage() {
		// Asks a gallery app for one image from the shared external images collection;
		// EXTRA_LOCAL_ONLY requests items already on the device.
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	@Override
	public void onClick(View v) {
		// Tapping the preview opens the picker again, so the user can replace the chosen image
		// before posting.
		if (v == post_image) {
			pickImage();
		} else if (v == post_btn) {
			// Trimmed, so a status made only of spaces counts as empty and is refused below.
			postText = post_edit.getText().toString().trim();
			// An image post needs a picked image but may have an empty caption; a status post
			// needs non-empty text. Only when its check passes does the upload start.
			if (actionFlag.equalsIgnoreCase("image") && selectedPicturePath == null) {
				Toast.makeText(PostActivity.this, "Please select an image", Toast.LENGTH_SHORT).show();
			} else if (!actionFlag.equalsIgnoreCase("image") && postText.isEmpty()) {
				Toast.makeText(PostActivity.this, "Please enter status", Toast.LENGTH_SHORT).show();
			} else {
				new PostToWall().execute();
			}
		} else if (v == back_post_layout || v == back_img_post) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick arrives as RESULT_CANCELED, and a missing intent arrives as null data;
		// both leave any earlier path and preview unchanged.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			// Turns the content URI into a file path through the DATA column, because the upload
			// wraps the image in a File.
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			// Only the first row is read, since the query targets the single picked item.
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			selectedPicturePath = cursor.getString(columnIndex);
			cursor.close();

			// Shows the chosen file in post_image as a preview.
			Glide.with(this).load(selectedPicturePath).into(post_image);
		}
	}

	/**
	 * Sends the post as multipart/form-data, the image as the file part "image".
	 */
	private class PostToWall extends AsyncTask<Void, Void, Void> {

		/**
		 * These defaults remain if the request or the parsing fails. status then stays "", so the
		 * screen stays open and the toast reads "Unable to post".
		 */
		String status = "", msg = "Unable to post";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user cannot tap Post again while a request is
			// running.
			pDialog = new ProgressDialog(PostActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(postUrl);
			// BROWSER_COMPATIBLE mode writes the parts the way a browser form upload does.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			try {
				entity.addPart("api_access_token", new StringBody(session.getAccessToken()));
				entity.addPart("event_id", new StringBody(session.getEventId()));
				entity.addPart("notification_type", new StringBody(actionFlag));
				// Example: flag "image" sends api_access_token, event_id, notification_type=image,
				// image_status=<caption> and the file part; flag "status" sends
				// notification_content=<text> instead of the last two.
				if (actionFlag.equalsIgnoreCase("image")) {
					entity.addPart("image_status", new StringBody(postText));
					entity.addPart("image", new FileBody(new File(selectedPicturePath)));
				} else {
					entity.addPart("notification_content", new StringBody(postText));
				}
				httppost.setEntity(entity);

				// The request blocks this worker thread until the reply arrives, and the whole
				// body is then read as one string.
				String jsonStr = EntityUtils.toString(httpclient.execute(httppost).getEntity());
				Log.d("Response: ", "> " + jsonStr);
				JSONObject json = new JSONObject(jsonStr);
				status = json.getString("status");
				msg = json.getString("msg");
			} catch (Exception e) {
				Log.e("PostActivity", "Post failed " + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Cleared after dismissing so that onDestroy does not dismiss the same dialog again.
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			// Shown on both outcomes: the server's message if it parsed, otherwise the default.
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
			// Only a "success" status, in any letter case, closes the screen. Any other answer
			// keeps the text and image so the user can retry.
			if (status.equalsIgnoreCase("success")) {
				// The event name carries the flag, for example "Wall Post image" or "Wall Post
				// status".
				mixpanel.track("Wall Post " + actionFlag);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Sends the queued analytics events before the activity goes away.
		mixpanel.flush();
		// If a post is still running when the activity is destroyed, its dialog is dismissed here.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroy();
	}
}
