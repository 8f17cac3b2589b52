/*
 * Shows one wall post with its comments and lets the user add a comment. onCreate builds the list
 * and add-comment URLs, takes the post id from getPostId, which a subclass may override, logs a
 * page-load event, and starts a CommentTask on the list URL. The send button starts another
 * CommentTask on the add URL, using the trimmed text kept in commentText. Each task posts the
 * session token, event id and post id. It fills the shared post and commentList fields in the
 * background, then redraws the header and the list on the main thread.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.adapters.CommentListAdapter;
import com.welvonex.siemens.data.WallCommentNotifications;
import com.welvonex.siemens.data.WallNotifications;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.WallNotificationsParser;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wall post (sender and text) with its comments, and a field to add a comment. The post id comes
 * from the extra "notificationId"; Notification_CommentDetailActivity supplies it from its own.
 */
public class CommentDetailActivity extends Activity implements View.OnClickListener {

	private LinearLayout back_comment_layout;
	private ImageView back_img_comment;
	private TextView post_sender_name, post_text;
	private ListView comment_list;
	private EditText comment_edit;
	private Button comment_send_btn;
	private ProgressDialog pDialog;

	private SessionManagement session;
	/**
	 * onClick writes commentText just before an add task starts, and that task's doInBackground
	 * reads it. notyId is fixed once in onCreate.
	 */
	private String commentListUrl, addCommentUrl, notyId, commentText;
	/**
	 * Only tasks built with the list URL replace this, so after an add the header is redrawn from
	 * the last list reply.
	 */
	private WallNotifications post = new WallNotifications();
	private ArrayList<WallCommentNotifications> commentList = new ArrayList<WallCommentNotifications>();
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);

		session = new SessionManagement(getApplicationContext());
		Constants constant = new Constants();
		commentListUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.COMMENT_LIST_URL;
		addCommentUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.ADD_COMMENT_URL;
		// Read before the first task starts, because every request sends it as noty_id.
		notyId = getPostId();

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			props.put("EventId", session.getEventId());
			mixpanel.track("Comment Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		back_comment_layout = (LinearLayout) findViewById(R.id.back_comment_layout);
		back_comment_layout.setOnClickListener(this);
		back_img_comment = (ImageView) findViewById(R.id.back_img_comment);
		back_img_comment.setOnClickListener(this);
		post_sender_name = (TextView) findViewById(R.id.post_sender_name);
		post_text = (TextView) findViewById(R.id.post_text);
		comment_list = (ListView) findViewById(R.id.comment_list);
		comment_edit = (EditText) findViewById(R.id.comment_edit);
		comment_send_btn = (Button) findViewById(R.id.comment_send_btn);
		comment_send_btn.setOnClickListener(this);

		// The first load uses the list URL, the only mode that also parses the post itself.
		new CommentTask(commentListUrl).execute();
	}

	/** The id of the post whose comments are shown. */
	protected String getPostId() {
		return getIntent().getStringExtra("notificationId");
	}

	@Override
	public void onClick(View v) {
		if (v == comment_send_btn) {
			// Trimming first means input of only spaces is refused: "   " becomes "" and shows the
			// toast instead of sending.
			commentText = comment_edit.getText().toString().trim();
			if (commentText.isEmpty()) {
				Toast.makeText(this, "Please enter comment", Toast.LENGTH_SHORT).show();
			} else {
				new CommentTask(addCommentUrl).execute();
			}
		} else if (v == back_comment_layout || v == back_img_comment) {
			finish();
		}
	}

	/**
	 * Loads the post and its comments, or adds the typed comment when built with the add-comment
	 * URL; both replies carry the comment list.
	 */
	private class CommentTask extends AsyncTask<Void, Void, Void> {

		/**
		 * url picks the mode by string equality with the two URL fields. status stays empty unless
		 * the reply carries one, so a missing or unreadable reply takes the failure path and shows
		 * this default msg.
		 */
		String url, status = "", msg = "Unable to reach the server";

		CommentTask(String url) {
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each run puts a new dialog in the shared pDialog field, which onPostExecute or
			// onDestroy later dismisses and clears.
			pDialog = new ProgressDialog(CommentDetailActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token", session.getAccessToken()));
			nameValuePair.add(new BasicNameValuePair("event_id", session.getEventId()));
			nameValuePair.add(new BasicNameValuePair("noty_id", notyId));
			// Only the add request carries the comment text; the list request sends just the three
			// common values.
			if (url.equals(addCommentUrl)) {
				nameValuePair.add(new BasicNameValuePair("comment", commentText));
			}
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					status = jsonObj.getString("status");
					msg = jsonObj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			WallNotificationsParser parser = new WallNotificationsParser();
			// The post header is parsed only from list replies, whatever their status.
			if (url.equals(commentListUrl)) {
				post = parser.post_Parser(jsonStr);
			}
			// The comment list is replaced only on a success status, so after a failed add the
			// earlier comments stay on screen.
			if (status.equalsIgnoreCase("success")) {
				commentList = parser.comment_Parser(jsonStr);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			// Any status other than success, including the empty one left when no reply was read,
			// shows msg. Success on an add clears the box and logs the event.
			if (!status.equalsIgnoreCase("success")) {
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
			} else if (url.equals(addCommentUrl)) {
				comment_edit.setText("");
				mixpanel.track("Comment Added");
			}

			// The header and list are redrawn after every task, successful or not, from the post
			// and commentList fields.
			post_sender_name.setText(post.getAttendee_name());
			// An image post shows its caption.
			if ("image".equalsIgnoreCase(post.getNotification_type())) {
				post_text.setText(post.getImage_status());
			} else {
				post_text.setText(post.getNotification_content());
			}
			comment_list.setAdapter(new CommentListAdapter(CommentDetailActivity.this, commentList));
		}
	}

	@Override
	protected void onDestroy() {
		// Sends queued analytics events, and dismisses any dialog still showing so it does not
		// outlive the activity.
		mixpanel.flush();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroy();
	}
}
