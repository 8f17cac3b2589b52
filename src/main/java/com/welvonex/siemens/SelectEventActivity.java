/*
 * Fills a list from the events stored in the local database. A tap stores a login session built
 * from the saved profile and the tapped event, then starts a background task. The task posts the
 * same token and event id to the attendee and speaker services in turn and parses each reply. Back
 * on the UI thread, it replaces both tables and starts MainActivity. The click handler writes
 * accessToken and eventId for the task to read, and the task fills attendeeList and speakerList
 * for onPostExecute to store.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.adapters.EventListAdapter;
import com.welvonex.siemens.data.Attendees;
import com.welvonex.siemens.data.EventList;
import com.welvonex.siemens.data.Speaker;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.global.MyApplication;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.UserProfileParser;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the events stored at sign-up. A tap logs the user in to that event, refreshes its attendee
 * and speaker tables and opens MainActivity, which is started on top of this screen.
 */
public class SelectEventActivity extends Activity implements View.OnClickListener {

	private ImageView back_img_select_event;
	private LinearLayout back_select_event_layout;
	private ListView event_list;
	private EventListAdapter adapter;
	private ProgressDialog pDialog;

	private DBHelper welvonexDB;
	/**
	 * A handle from getReadableDatabase, opened once in onCreate and passed to both insert methods
	 * after the refresh.
	 */
	private SQLiteDatabase db;
	private SessionManagement session;
	private Constants constant;
	/**
	 * accessToken and eventId are set by the item click just before the task starts; the
	 * background thread only reads them.
	 */
	private String attendeeUrl, speakerUrl, accessToken, eventId;
	/**
	 * These start empty and are replaced whole by the parser results of each refresh, not appended
	 * to.
	 */
	private ArrayList<Attendees> attendeeList = new ArrayList<Attendees>();
	private ArrayList<Speaker> speakerList = new ArrayList<Speaker>();
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_event);

		welvonexDB = new DBHelper(this);
		db = welvonexDB.getReadableDatabase();
		session = new SessionManagement(getApplicationContext());
		constant = new Constants();
		// Both service URLs are joined from the same base and folder, and each ends in its own
		// endpoint part.
		attendeeUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.ATTENDEE_LIST_URL;
		speakerUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.SPEAKER_LIST_URL;

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			// Sent once per onCreate; unlike PostActivity, no event id is attached, since none has
			// been chosen yet.
			mixpanel.track("Select Event Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		back_img_select_event = (ImageView) findViewById(R.id.back_img_select_event);
		back_img_select_event.setOnClickListener(this);
		back_select_event_layout = (LinearLayout) findViewById(R.id.back_select_event_layout);
		back_select_event_layout.setOnClickListener(this);

		event_list = (ListView) findViewById(R.id.event_list);
		// The stored events are read once here. Returning to this screen from MainActivity shows
		// the same list without reloading it.
		List<EventList> eventDBList = welvonexDB.getEventList();
		adapter = new EventListAdapter(this, eventDBList);
		event_list.setAdapter(adapter);
		// With no stored events, the android.R.id.empty view is shown in place of the list.
		event_list.setEmptyView(findViewById(android.R.id.empty));

		event_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into the adapter's list, since item ids are
				// positions.
				EventList event = adapter.getEventFromList(position);
				UserProfile profile = welvonexDB.getUserProfile();

				// The access token, attendee id and paid flag come from the stored profile; the
				// event is the one tapped.
				session.createLoginSession(profile.getApi_access_token(), profile.getAttendee_id(),
						profile.getSkip_flag(), event.getEvent_id(), event.getName());
				((MyApplication) getApplicationContext()).setAttendeeId(profile.getAttendee_id());
				// Copied into fields because the AsyncTask reads them on its worker thread after
				// this handler returns.
				accessToken = profile.getApi_access_token();
				eventId = event.getEvent_id();

				// Each tap starts a new task; the non-cancellable dialog it shows blocks further
				// taps until it finishes.
				new RefreshEventData().execute();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == back_img_select_event || v == back_select_event_layout) {
			finish();
		}
	}

	/**
	 * Fetches the attendees and speakers of the chosen event, replaces the stored ones (the
	 * notification list looks profiles up there) and then opens the main screen.
	 */
	private class RefreshEventData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SelectEventActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The same two parameters are sent to both services.
			nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));

			UserProfileParser parser = new UserProfileParser();
			String jsonStr = sh.makeServiceCall(attendeeUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			// Attendees are fetched first, then speakers, one after the other on the same worker
			// thread; onPostExecute runs only after both return.
			attendeeList = parser.Attendee_Parser(jsonStr);

			jsonStr = sh.makeServiceCall(speakerUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			speakerList = parser.Speaker_Parser(jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

			// The database writes run on the UI thread after both calls. Each table is cleared
			// before the insert, so it then holds only the chosen event's rows.
			welvonexDB.clearAttendeeTable();
			welvonexDB.insertAttendeeData(attendeeList, db);
			welvonexDB.clearSpeakerTable();
			welvonexDB.insertSpeakerData(speakerList, db);

			// This screen is not finished, so it stays below the main screen.
			Intent mainIntent = new Intent(SelectEventActivity.this, MainActivity.class);
			startActivity(mainIntent);
			// Replaces the default transition with the app's slide animations for this start.
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		}
	}

	@Override
	protected void onDestroy() {
		// Sends the queued analytics events before the screen goes away.
		mixpanel.flush();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroy();
	}
}
