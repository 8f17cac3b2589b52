/*
 * Lists the users who liked one wall post. onCreate builds the like-list URL, takes the post id
 * from the "notificationId" extra, logs a page-load event with the event id, and starts GetLikes
 * at once without checking the connection. The task posts the token, event id and post id, and
 * parses the reply into likeList. It then binds a new LikeAdapter and sets an empty view for when
 * there are no likes.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.adapters.LikeAdapter;
import com.welvonex.siemens.data.WallLikeNotifications;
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
 * Lists who liked the wall post named by the extra "notificationId".
 */
public class LikeActivity extends Activity implements View.OnClickListener {

	private LinearLayout back_like_layout;
	private ImageView back_img_like;
	private ListView like_list;
	private ProgressDialog pDialog;

	private SessionManagement session;
	/**
	 * notyId is read once in onCreate and sent as noty_id with every request.
	 */
	private String likeListUrl, notyId;
	private ArrayList<WallLikeNotifications> likeList = new ArrayList<WallLikeNotifications>();
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_like);

		session = new SessionManagement(getApplicationContext());
		Constants constant = new Constants();
		likeListUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.LIKE_LIST_URL;
		notyId = getIntent().getStringExtra("notificationId");

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			props.put("EventId", session.getEventId());
			mixpanel.track("Like List Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		back_like_layout = (LinearLayout) findViewById(R.id.back_like_layout);
		back_like_layout.setOnClickListener(this);
		back_img_like = (ImageView) findViewById(R.id.back_img_like);
		back_img_like.setOnClickListener(this);
		like_list = (ListView) findViewById(R.id.like_list);

		// Runs without a connection check. Whatever like_Parser returns is bound, and the dialog
		// is dismissed either way.
		new GetLikes().execute();
	}

	@Override
	public void onClick(View v) {
		if (v == back_like_layout || v == back_img_like) {
			finish();
		}
	}

	private class GetLikes extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LikeActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The session values are read on the background thread when the request is made, not
			// cached in onCreate.
			nameValuePair.add(new BasicNameValuePair("api_access_token", session.getAccessToken()));
			nameValuePair.add(new BasicNameValuePair("event_id", session.getEventId()));
			nameValuePair.add(new BasicNameValuePair("noty_id", notyId));
			String jsonStr = sh.makeServiceCall(likeListUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			// No status is checked; the parsed result replaces likeList as it is.
			likeList = new WallNotificationsParser().like_Parser(jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			like_list.setAdapter(new LikeAdapter(LikeActivity.this, likeList));
			// The android.R.id.empty view shows when the parsed list holds no likes.
			like_list.setEmptyView(findViewById(android.R.id.empty));
		}
	}

	@Override
	protected void onDestroy() {
		// Sends queued analytics events, and dismisses a dialog still showing so it does not
		// outlive the activity.
		mixpanel.flush();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroy();
	}
}
