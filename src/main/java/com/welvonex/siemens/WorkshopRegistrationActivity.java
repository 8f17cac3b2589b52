/*
 * Shows the workshop registration screen. On creation it records an analytics event, reads the
 * access token and event id and, when online, posts them to the workshop-list web service on a
 * background task. A successful reply is parsed into workshop, registration and option lists.
 * These lists are stored on the application object and handed to a new adapter, and the first
 * registration entry's description fills the text view. The Next button then passes the first one
 * or two workshops as intent extras to the detail screen and closes this one.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.adapters.WorkshopAdapter;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.data.WorkshopList;
import com.welvonex.siemens.data.WorkshopOptionList;
import com.welvonex.siemens.data.WorkshopRegistration;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.global.MyApplication;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.WorkshopParser;
import com.welvonex.siemens.utility.ConnectionDetector;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkshopRegistrationActivity extends Activity implements
		View.OnClickListener {
	private SessionManagement session;
	private ConnectionDetector cd;
	private String accessToken;

	private DBHelper welvonexDB;
	private SQLiteDatabase db;
	private UserProfile userData;

	private TextView txtHeader, txtRegistrationText;
	private Button btnRegistrationNext;
	private Typeface typeFace;
	private ProgressDialog pDialog;
	private String event_id;
	/**
	 * Built in onCreate from the web service base, folder and workshop-list path constants; the
	 * background task posts to it.
	 */
	private String getQuizUrl = "";
	private Constants constant = new Constants();
	/**
	 * These three lists are replaced wholesale by the parser results after a successful fetch, so
	 * until then they stay empty.
	 */
	private ArrayList<WorkshopRegistration> workshopRegistration = new ArrayList<WorkshopRegistration>();
	private ArrayList<WorkshopList> workshopList = new ArrayList<WorkshopList>();
	private ArrayList<WorkshopOptionList> workshopOptionList = new ArrayList<WorkshopOptionList>();
	private WorkshopParser workshopParser;
	/**
	 * Stays null until a fetch returns success; the Next handler checks it before reading any
	 * workshop.
	 */
	private WorkshopAdapter adapter;
	MyApplication appDelegate;
	private 	ImageView back_img_quiz;
	private  	LinearLayout back_quiz_layout;
	MixpanelAPI mixpanel;
	private WorkshopList workshopList2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workshop_registration);
		//////Mixpanel Initialization
		String projectToken = constant.PROJECT_TOKEN;
		// Tracks a page-load event with the name, designation, email and city held in static
		// fields of MainActivity; a JSONException while building the properties is logged and the
		// event is not tracked.
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);

			mixpanel.track("Quiz Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}
		
		appDelegate = (MyApplication) getApplicationContext();
		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/FuturaStd-Medium.ttf");
		session = new SessionManagement(getApplicationContext());
		accessToken = session.getAccessToken();
		event_id = session.getEventId();

		cd = new ConnectionDetector(getApplicationContext());

		welvonexDB = new DBHelper(this);
		db = welvonexDB.getReadableDatabase();
		userData = welvonexDB.getUserProfile();

		// The token from the stored user profile replaces the one read from the session above, so
		// the request sends the profile's token.
		accessToken = userData.getApi_access_token();

		session = new SessionManagement(getApplicationContext());
		event_id = session.getEventId();
		getQuizUrl = constant.WEBSERVICE_URL
				+ constant.WEBSERVICE_FOLDER
				+ constant.GET_WORKSHOP_LIST;

		back_img_quiz=(ImageView)findViewById(R.id.back_img_quiz);
		back_img_quiz.setOnClickListener(this);
		back_quiz_layout=(LinearLayout)findViewById(R.id.back_quiz_layout);
		back_quiz_layout.setOnClickListener(this);
		
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setTypeface(typeFace);

		txtRegistrationText = (TextView) findViewById(R.id.txtRegistrationText);
		txtRegistrationText.setOnClickListener(this);
		txtRegistrationText.setTypeface(typeFace);

		btnRegistrationNext = (Button) findViewById(R.id.btnRegistrationNext);
		btnRegistrationNext.setOnClickListener(this);
		btnRegistrationNext.setTypeface(typeFace);

		// Without a connection only a toast is shown, the adapter stays null and Next does
		// nothing.
		if (cd.isConnectingToInternet()) {
			new getWorkshopList().execute();
		} else {
			Toast.makeText(WorkshopRegistrationActivity.this,
					"No internet connection", Toast.LENGTH_SHORT).show();
		}

		// This replaces the activity listener set on the button a few lines above, so clicks on
		// Next never reach onClick(View) below.
		btnRegistrationNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int workshopsize=workshopList.size();
				String size=String.valueOf(workshopsize);
				// This needs the adapter from a successful fetch and at least one workshop at
				// index 0; until then Next opens nothing.
				if (adapter == null || workshopsize == 0) {
					return;
				}
				WorkshopList quiz = adapter.getQuestionIdFromList(0);
				// For example, with three workshops the items at positions 0 and 1 are sent,
				// WorkshopSize is "3", and the third is not passed on.
				if(workshopsize>1)
				{
					workshopList2 = adapter.getQuestionIdFromList(1);
				}

				// An already answered workshop only gets a toast; the detail screen still opens.
				if (quiz.getReplied().equalsIgnoreCase("1")) {
					Toast.makeText(WorkshopRegistrationActivity.this,"You already submitted the Workshop.",Toast.LENGTH_SHORT).show();
				}

				Intent quizOptionIntent = new Intent(WorkshopRegistrationActivity.this,WorkshopDetailActivity.class);
				quizOptionIntent.putExtra("questionId", quiz.getId());
				quizOptionIntent.putExtra("question", quiz.getQuestion());
				quizOptionIntent.putExtra("questionDescription",quiz.getQuestion_description());
				quizOptionIntent.putExtra("startTime", quiz.getStart_time());
				quizOptionIntent.putExtra("endTime", quiz.getEnd_time());
				quizOptionIntent.putExtra("replyFlag", quiz.getReplied());
				quizOptionIntent.putExtra("WorkshopSelectedId",quiz.getWorkshop_options_id());
				quizOptionIntent.putExtra("WorkshopSize",size);

				// The second set of extras uses the same keys with a 2 suffix and is added only
				// when a second workshop exists, so WorkshopSize tells whether they are present.
				if(workshopsize>1)
				{
					quizOptionIntent.putExtra("questionId2", workshopList2.getId());
					quizOptionIntent.putExtra("question2", workshopList2.getQuestion());
					quizOptionIntent.putExtra("questionDescription2",workshopList2.getQuestion_description());
					quizOptionIntent.putExtra("startTime2", workshopList2.getStart_time());
					quizOptionIntent.putExtra("endTime2", workshopList2.getEnd_time());
					quizOptionIntent.putExtra("replyFlag2", workshopList2.getReplied());
					quizOptionIntent.putExtra("WorkshopSelectedId2",workshopList2.getWorkshop_options_id());
				}

				startActivity(quizOptionIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				// Finishing after starting the detail screen takes this screen off the back stack.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the layout around it both close the screen with the pull animations.
		if(v==back_quiz_layout||v==back_img_quiz){
			finish();
			overridePendingTransition(R.anim.pull_in_left,R.anim.pull_out_right);
		}

	}

	// Async task to get the workshop list from server
	private class getWorkshopList extends AsyncTask<Void, Void, Void> {
		/**
		 * Both stay empty when the request returns null or the reply cannot be parsed, so
		 * onPostExecute then takes the failure branch and shows an empty toast.
		 */
		String status = "";
		String message = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			pDialog = new ProgressDialog(WorkshopRegistrationActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Building parameters
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", event_id));

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(getQuizUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					JSONObject jsonResult = new JSONObject(jsonStr);
					status = jsonResult.getString("status");
					message = jsonResult.getString("msg");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The same raw reply is parsed three times, once per list, and the workshop and option
			// lists are also put on the application object where code holding it can read them.
			if (status.equalsIgnoreCase("success")) {
				workshopParser = new WorkshopParser();
				workshopList = workshopParser.Workshop_Parser(jsonStr);
				workshopRegistration = workshopParser
						.Workshop_Registration_Parser(jsonStr);
				workshopOptionList = workshopParser
						.Workshop_Option_Parser(jsonStr);
				appDelegate.setWorkshopOptionList(workshopOptionList);

				appDelegate.setWorkshopList(workshopList);
			}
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

			// onPostExecute runs on the UI thread after doInBackground returns, so the lists
			// assigned there are seen here; only the first registration entry's description is
			// shown.
			if (status.equalsIgnoreCase("success")) {
				adapter = new WorkshopAdapter(WorkshopRegistrationActivity.this, workshopList);
				if (workshopRegistration.size() > 0) {
					txtRegistrationText.setText(workshopRegistration.get(0).getQuestion_description());
				} else {
					txtRegistrationText.setText("Description not available");
				}
			} else {
				Toast.makeText(WorkshopRegistrationActivity.this, message,Toast.LENGTH_SHORT).show();
			}
		}
	}
}
