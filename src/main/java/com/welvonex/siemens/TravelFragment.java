/*
 * Shows the user's hotel and room details from the locally stored profile, along with a grid of
 * travel gallery images fetched from the web service. onCreate reads the session credentials,
 * builds the request URL and logs a page-view analytics event. It then fills the two text views
 * from the UserProfile and, only when a connection is detected, starts GetGalleryDetails. That
 * task posts the access token and event id off the main thread, parses the reply into
 * galleryImageList, and builds the CustomGrid adapter back on the UI thread. Tapping a grid cell
 * records an analytics event and opens GalleryDetailActivity with that image's file name and
 * title.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.adapters.CustomGrid;
import com.welvonex.siemens.data.Gallery;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.TravelParser;
import com.welvonex.siemens.utility.ConnectionDetector;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelFragment extends Activity implements View.OnClickListener {

	GridView grid;

	 /**
	  * Created empty in onCreate; the grid is fed from galleryImageList, not from this list.
	  */
	 private ArrayList<Gallery> galleryDBList;
	/** Database Items **/
    private DBHelper welvonexDB;
    private SQLiteDatabase db;
	
	/**
	 * Full endpoint, built in onCreate from three Constants parts; the background task reads it,
	 * so it must be set before the task starts.
	 */
	private String getGalleryUrl = "";
	private ProgressDialog pDialog;
	SessionManagement session;
	String accessToken, eventId;
	Constants constant;
	MixpanelAPI mixpanel;
	private ConnectionDetector cd;
	
	// Travel JSON Parser
	private TravelParser galleryParser;
	
	// Parser JSON file from the server

	private List<Gallery> galleryList = new ArrayList<Gallery>();

	/**
	 * Replaced wholesale by the parser result in doInBackground, then handed to the adapter in
	 * onPostExecute.
	 */
	private ArrayList<Gallery> galleryImageList = new ArrayList<Gallery>(); // Gallery
																				// Images
																				// list
	private CustomGrid adapter;
	private UserProfile userData;
	
	private ImageView back_img_travel;
	private LinearLayout back_edt_travel;

	TextView room_detail_txt;
	TextView room_mate_txt;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_fragment);

		cd = new ConnectionDetector(getApplicationContext());
		/****** DB parser **********/
		welvonexDB = new DBHelper(this);
		db = welvonexDB.getWritableDatabase();

		/** SESSION MANAGEMENT Values **/
		session = new SessionManagement(TravelFragment.this);
		// Both values are captured once here and sent as POST fields by GetGalleryDetails.
		accessToken = session.getAccessToken();
		eventId = session.getEventId();
		constant = new Constants();
		getGalleryUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.TRAVEL_GALLERY_URL;


        /*****************************************
         * Integrating Mixpanel Coding Starts here
		 ******************************************/

        String projectToken = Constants.PROJECT_TOKEN;
        // The same instance is reused by the grid click listener below for per-image events.
        mixpanel = MixpanelAPI.getInstance(this, projectToken);
        try {
            JSONObject props = new JSONObject();
            // These properties come from static fields on MainActivity, so they carry whatever
            // that activity last stored; every event from this screen attaches the same four.
            props.put("Name", MainActivity.sname);
            props.put("Designation", MainActivity.sdesig);
            props.put("Email", MainActivity.semail);
            props.put("City", MainActivity.scity);

            mixpanel.track("Travel Page Loaded", props);
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

        /***************************************
         * Integrating Mixpanel Coding Ends here
		 ***************************************/

		back_img_travel = (ImageView) findViewById(R.id.back_img_travel);
		back_img_travel.setOnClickListener(this);
		
		back_edt_travel = (LinearLayout) findViewById(R.id.back_edt_travel);
		back_edt_travel.setOnClickListener(this);
		
		// A fresh DBHelper instance is created here and used for the profile read below.
		welvonexDB.close();
		welvonexDB = new DBHelper(this);
		galleryDBList = new ArrayList<Gallery>();
		userData = welvonexDB.getUserProfile();
		room_detail_txt = (TextView) findViewById(R.id.room_detail_txt);
		room_detail_txt.setText("Hotel Name: " + userData.getRoom_detail());

		// A hotel value equal to the text "null" is treated as missing, e.g. "null" gives "Hotel
		// Name: N/A", while any other value is shown after the label.
		if (!(userData.getRoom_detail()).equals("null")) {

			room_detail_txt.setText("Hotel Name: " + userData.getRoom_detail());

		} else {
			room_detail_txt.setText("Hotel Name: N/A");
		}
		room_mate_txt = (TextView) findViewById(R.id.room_mate_txt);
		
		if (userData.getRoom_mate_detail().toString() != null) {
			String roomMate = userData.getRoom_mate_detail();
			// A value of "null" in any case, a single space or empty text counts as missing, e.g.
			// " " gives "Room no: N/A" and "204" gives "Room no: 204".
			if (!roomMate.equalsIgnoreCase("null") && !roomMate.equalsIgnoreCase(" ")
					&& !roomMate.equalsIgnoreCase("")) {

				room_mate_txt.setText("Room no: " + userData.getRoom_mate_detail());
			} else {
				room_mate_txt.setText("Room no: N/A");
			}
		}
		
		grid = (GridView) findViewById(R.id.gridview);
		
		// Without a detected connection no request is made and no adapter is attached, so the grid
		// stays empty.
		if(cd.isConnectingToInternet()){
			new GetGalleryDetails().execute();
		}

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				// position indexes the adapter's list, which is the galleryImageList passed in
				// onPostExecute.
				Gallery specificImage = adapter.getImageFromList(position);

                /*****************************************
                 * Integrating Mixpanel Coding Starts here
		 		 ******************************************/

                String trackTag = "Gallery Image View - " + specificImage.getName();
                // The event name carries the image name, e.g. an image named Beach is tracked as
                // "Gallery Image View - Beach".
                try {
                    JSONObject props = new JSONObject();
                    props.put("Name", MainActivity.sname);
                    props.put("Designation", MainActivity.sdesig);
                    props.put("Email", MainActivity.semail);
                    props.put("City", MainActivity.scity);

                    mixpanel.track(trackTag, props);
                } catch (JSONException e) {
                    Log.e("MYAPP", "Unable to add properties to JSONObject", e);
                }

                /***************************************
                 * Integrating Mixpanel Coding Ends here
		 		 ***************************************/

				Intent i = new Intent(TravelFragment.this, GalleryDetailActivity.class);
				// Sending the selected image to GalleryDetailActivity
				i.putExtra("specificImageName", specificImage.getFile_name());
				// The detail screen receives three string extras rather than the Gallery object
				// itself.
				i.putExtra("specificImageTitle", specificImage.getName());
				i.putExtra("Checkflag", "gallery");
				startActivity(i);
			}
		});
	}

	/**
	 * Async task class to get json by making HTTP call
	 * */
	private class GetGalleryDetails extends AsyncTask<Void, Void, Void> {
		/**
		 * Runs on the UI thread before the request; the dialog is cancellable, so dismissing it
		 * does not stop the request running in the background.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(TravelFragment.this, R.style.Base_Theme_AppCompat_Dialog_Alert);

			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Runs on a worker thread: posts api_access_token and event_id to getGalleryUrl and parses
		 * the response body, touching no views.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(getGalleryUrl, ServiceHandler.POST,
					nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			galleryParser = new TravelParser();
			galleryImageList = galleryParser.Gallery_Parser(jsonStr);
			
			return null;
		}

		/**
		 * Back on the UI thread: the dialog is dismissed only if still referenced, then a new
		 * adapter is built from the parsed list.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog != null) {
				pDialog.dismiss();
				// Clear a saved reference to the progress dialog
				pDialog = null;
			}

			adapter = new CustomGrid(TravelFragment.this, galleryImageList);
			grid.setAdapter(adapter);
			// The view with android.R.id.empty in this layout is shown in place of the grid when
			// the adapter has no items.
			grid.setEmptyView(findViewById(android.R.id.empty));
			Log.d("Created URL : ", ">>>>> " + getGalleryUrl);
		}
	}
	public void onClick(View v) {
		if (v == back_edt_travel || v == back_img_travel) {
				finish();
	        	// Called right after finish() so the pull-in/pull-out pair replaces the default
	        	// exit animation.
	        	overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
		
	}
}
