/*
 * Lists the event's surveys and opens the chosen one in SurveyActivity. With a connection,
 * GetSurveyDetails posts the event id and access token and parses the reply with SurveyParser. It
 * replaces the local survey table when that result is not empty, then shows whatever the table
 * holds. Without a connection, the list is built straight from the stored table. A tapped row
 * sends that survey's URL as the surveyUrl extra, and onDestroy flushes Mixpanel and closes both
 * database helpers.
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
import com.welvonex.siemens.adapters.SurveysListAdapter;
import com.welvonex.siemens.data.Survey;
import com.welvonex.siemens.database.DBHelper;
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

public class SurveyListActivity extends Activity implements
		View.OnClickListener {

	private ConnectionDetector cd;

	private SurveysListAdapter adapter;

	private LinearLayout back_videos_layout;
	private ImageView back_img_videos;
	Constants constant;

	private DBHelper welvonexDB;
	private SQLiteDatabase db;
	private List<Survey> surveyDBList;
	private ListView surveyList;

	private SessionManagement session;
	private String accessToken, EventId;

	private String getSurveyUrl = "";

	private SurveyParser surveyParser;
	/**
	 * Starts empty so the isEmpty check in onPostExecute always has a list; doInBackground
	 * replaces it with the parser's result.
	 */
	private ArrayList<Survey> surveysList = new ArrayList<Survey>();
	private ProgressDialog pDialog;

	/**
	 * This is a second helper alongside welvonexDB. The offline path reads through this one,
	 * while the online path writes and reads through welvonexDB.
	 */
	private DBHelper dbHelper;
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveylist);
		cd = new ConnectionDetector(getApplicationContext());

		welvonexDB = new DBHelper(this);
		// This writable handle is passed to insertSurveyData when fetched surveys are stored.
		db = welvonexDB.getWritableDatabase();

		session = new SessionManagement(getApplicationContext());

		EventId = session.getEventId();
		accessToken = session.getAccessToken();

		constant = new Constants();

		getSurveyUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.GET_SURVEY_LIST;

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);

		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			props.put("EventId", EventId);

			mixpanel.track("Surveys Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		dbHelper = new DBHelper(this);
		surveyDBList = new ArrayList<Survey>();

		back_img_videos = (ImageView) findViewById(R.id.back_img_videos);
		back_img_videos.setOnClickListener(this);

		back_videos_layout = (LinearLayout) findViewById(R.id.back_videos_layout);
		back_videos_layout.setOnClickListener(this);

		surveyList = (ListView) findViewById(R.id.video_list);

		surveyList.setScrollingCacheEnabled(false);
		surveyList.setAnimationCacheEnabled(false);

		// Connectivity is checked only once, at start; if a connected fetch yields no surveys, the
		// online path still shows the cached rows.
		if (cd.isConnectingToInternet()) {
			new GetSurveyDetails().execute();
		} else {
			// Offline: show the surveys stored in the local database
			surveyDBList = dbHelper.getSurveyList();
			adapter = new SurveysListAdapter(this, surveyDBList);
			surveyList.setAdapter(adapter);
		}

		// The listener reads the adapter field when a row is tapped, so it uses whichever adapter
		// was set last, by the offline branch or by onPostExecute.
		surveyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Survey specificSurvey = adapter.getSurveyFromList(position);
				String surveyUrl = specificSurvey.getSurvey_url();
				Intent surveyIntent = new Intent(SurveyListActivity.this,
						SurveyActivity.class);
				// The key must match the one SurveyActivity reads with getString("surveyUrl").
				surveyIntent.putExtra("surveyUrl", surveyUrl);
				startActivity(surveyIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if ((v == back_videos_layout) || (v == back_img_videos)) {
			// Unlike the other screens, this back action keeps the default transition.
			finish();
		}

	}

	/**
	 * surveysList is written in doInBackground and read in onPostExecute, which AsyncTask runs in
	 * that order.
	 */
	private class GetSurveyDetails extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog
			pDialog = new ProgressDialog(SurveyListActivity.this,R.style.Base_Theme_AppCompat_Dialog_Alert);				
			pDialog.setMessage("Please wait...");
			// Not cancelable, so the list can't be used until the request ends.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(new BasicNameValuePair("event_id", EventId));
			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));

			String jsonStr = sh.makeServiceCall(getSurveyUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);
			surveyParser = new SurveyParser();
			// The parser gets the reply as it is, and its result decides in onPostExecute whether
			// the stored table is replaced.
			surveysList = surveyParser.Survey_Parser(jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismiss the progress dialog
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

			// The table is refilled only when surveys came back, so a failed fetch keeps the
			// cache for later offline visits.
			if (!surveysList.isEmpty()) {
				// Clearing first leaves the table with only the latest fetch and no rows from
				// earlier visits.
				welvonexDB.clearSurveyTable();
				welvonexDB.insertSurveyData(surveysList, db);
			}
			// Reads back from the database rather than using surveysList, so the online and
			// offline paths show rows in the same stored form.
			surveyDBList = welvonexDB.getSurveyList();

			adapter = new SurveysListAdapter(SurveyListActivity.this, surveyDBList);
			surveyList.setAdapter(adapter);
			// The view with id android.R.id.empty appears when the table has no rows, for example
			// on a first visit when the fetch returns nothing.
			surveyList.setEmptyView(findViewById(android.R.id.empty));
			Log.d("Created URL : ", ">>>>> " + getSurveyUrl);
		}
	}

	@Override
	protected void onDestroy() {
		mixpanel.flush();
		// Both helpers are closed because each is a separate instance created in onCreate.
		welvonexDB.close();
		dbHelper.close();
		super.onDestroy();
	}
}
