/*
 * Lists the event's live polls. onCreate reads the session token and event id, builds the poll URL
 * and logs a page-load event. It starts GetLivePollDetails only when a connection is found;
 * otherwise it shows a toast. The task posts the token and event id, parses the reply into
 * pollList, and binds a new PolllistNewAdapter with an empty view. A tapped row's poll URL is
 * handed to SurveyActivity, which loads the page given in its "surveyUrl" extra.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.adapters.PolllistNewAdapter;
import com.welvonex.siemens.data.LivePollNew;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.SurveyParser;
import com.welvonex.siemens.utility.ConnectionDetector;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the event's live polls fetched from the server. A tap opens the poll's page in
 * SurveyActivity.
 */
public class LivePollNewActivity extends Activity implements View.OnClickListener {

	private ListView pollListView;
	/**
	 * Null until the task finishes. The click handler reads it, and rows exist only once it is
	 * set.
	 */
	private PolllistNewAdapter adapter;
	private ArrayList<LivePollNew> pollList = new ArrayList<LivePollNew>();
	private String getPollUrl = "";
	private String accessToken, eventId;
	private ProgressDialog pDialog;
	private ImageView back_img_poll;
	private LinearLayout back_poll_layout;
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_poll);

		SessionManagement session = new SessionManagement(getApplicationContext());
		accessToken = session.getAccessToken();
		eventId = session.getEventId();
		Constants constant = new Constants();
		getPollUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.LIVE_POLL_URL;

		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), Constants.PROJECT_TOKEN);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			mixpanel.track("Live Poll Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		back_img_poll = (ImageView) findViewById(R.id.back_img_poll);
		back_img_poll.setOnClickListener(this);
		back_poll_layout = (LinearLayout) findViewById(R.id.back_poll_layout);
		back_poll_layout.setOnClickListener(this);

		pollListView = (ListView) findViewById(R.id.poll_list);

		// With no connection the list gets no adapter and no empty view, so only the toast shows.
		if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
			new GetLivePollDetails().execute();
		} else {
			Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
		}

		pollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter maps the tapped row back to its poll in the list it was built with.
				LivePollNew specificPoll = adapter.getPollFromList(position);
				Intent surveyIntent = new Intent(LivePollNewActivity.this, SurveyActivity.class);
				surveyIntent.putExtra("surveyUrl", specificPoll.getUrl());
				startActivity(surveyIntent);
				// The forward slide pairs with the pull-back animation that this screen's back
				// controls use.
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});
	}

	private class GetLivePollDetails extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LivePollNewActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));

			String jsonStr = sh.makeServiceCall(getPollUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			// No status is checked; the parser's result replaces pollList as it is.
			pollList = new SurveyParser().LivePoll_Parser(jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

			adapter = new PolllistNewAdapter(LivePollNewActivity.this, pollList);
			pollListView.setAdapter(adapter);
			// The android.R.id.empty view shows when the parsed list has no polls.
			pollListView.setEmptyView(findViewById(android.R.id.empty));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back_img_poll || v == back_poll_layout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}

	@Override
	protected void onDestroy() {
		// Sends queued analytics events before the activity is destroyed.
		mixpanel.flush();
		super.onDestroy();
	}
}
