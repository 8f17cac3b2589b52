/*
 * Shows the travel documents for the session's event as a list and opens a tapped one in
 * PdfViewerActivity. onCreate reads the event id and access token from SessionManagement, builds
 * the service and file addresses, records a page-load analytics event and starts
 * GetGalleryDetails. That task posts the token and event id, parses the reply into
 * galleryImageList on a worker thread, then binds that list to the ListView through
 * MyTravelAdapter on the main thread. A row tap indexes the same list to pick the file name, and
 * onDestroy flushes analytics and closes the database helper.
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
import com.welvonex.siemens.adapters.MyTravelAdapter;
import com.welvonex.siemens.data.Gallery;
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

public class MyTravelListActivity extends Activity implements View.OnClickListener {

	private ArrayList<Gallery> galleryDBList;
	private MyTravelAdapter adapter;
	private ProgressDialog pDialog;
	private String getGalleryUrl = "";
	private List<Gallery> galleryList = new ArrayList<Gallery>();
	private ArrayList<Gallery> galleryImageList = new ArrayList<Gallery>();

	private TravelParser galleryParser;
	private DBHelper welvonexDB;
	private SessionManagement session;
	private SQLiteDatabase db;
	private ConnectionDetector cd;
	private String viewPDfUrl;
	String accessToken, eventId;
	private ListView galleryListView;
	private String accesstoken;
	Constants constant;
	private DBHelper dbHelper;
	private ImageView back_img_mytravel;
	private LinearLayout back_mytravel_layout;
	MixpanelAPI mixpanel;
	private String EventId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_travel_list);
		cd = new ConnectionDetector(getApplicationContext());
		welvonexDB = new DBHelper(MyTravelListActivity.this);
		db = welvonexDB.getWritableDatabase();
		session = new SessionManagement(getApplicationContext());

		eventId = session.getEventId();
		accessToken = session.getAccessToken();
		constant = new Constants();

		// The gallery request goes to base address + service folder + travel path, all taken from
		// Constants.
		getGalleryUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.TRAVEL_GALLERY_URL;
		// Only a prefix: at tap time the row's file name is appended, so the path extra is
		// viewPDfUrl followed directly by getFile_name().
		viewPDfUrl=constant.WEBSERVICE_URL + constant.GALLERY_IMAGE;
		
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);
		/* time when activity loads */
		try {
			// The user fields come from static fields on MainActivity; if building the properties
			// throws, the page-load event is not tracked and only a log line is written.
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			

			mixpanel.track("My Travel Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		dbHelper = new DBHelper(MyTravelListActivity.this);
		back_img_mytravel = (ImageView) findViewById(R.id.back_img_mytravel);
		back_img_mytravel.setOnClickListener(this);

		back_mytravel_layout = (LinearLayout) findViewById(R.id.back_mytravel_layout);
		back_mytravel_layout.setOnClickListener(this);

		galleryListView = (ListView) findViewById(R.id.gallery_list);

		galleryListView.setScrollingCacheEnabled(false);
		galleryListView.setAnimationCacheEnabled(false);

		// The task starts before the click listener is attached, but rows only exist once
		// onPostExecute sets the adapter on the main thread, so no tap can arrive earlier.
		new GetGalleryDetails().execute();

		galleryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent pdfViewIntent = new Intent(MyTravelListActivity.this,
						PdfViewerActivity.class);
				// Position n maps to item n of galleryImageList because that same list object was
				// handed to the adapter in onPostExecute.
				pdfViewIntent.putExtra("path", viewPDfUrl + galleryImageList.get(position).getFile_name());
				startActivity(pdfViewIntent);
			}

		});
	}

	/**
	 * Fetches and shows the list: the dialog opens on the main thread, the network call and
	 * parsing run in the background, and binding happens back on the main thread.
	 */
	private class GetGalleryDetails extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MyTravelListActivity.this,
					R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			// Cancelable, so the user can dismiss the dialog with back; the task keeps running and
			// onPostExecute still binds the list.
			pDialog.setCancelable(true);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ServiceHandler sh = new ServiceHandler();

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));

			String jsonStr = sh.makeServiceCall(getGalleryUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			galleryParser = new TravelParser();
			// Replaces the field with the parser's list instead of adding to it; the main thread
			// reads it only after this method returns.
			galleryImageList = galleryParser.Gallery_Parser(jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clearing the field after dismissing keeps a second dismissal from happening.
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

				adapter = new MyTravelAdapter(MyTravelListActivity.this,
						galleryImageList);
				galleryListView.setAdapter(adapter);
				// The ListView shows the android.R.id.empty view whenever the adapter has no rows.
				galleryListView.setEmptyView(findViewById(android.R.id.empty));
			
			Log.d("Created URL : ", ">>>>> " + getGalleryUrl);
		}
	}

	@Override
	public void onClick(View v) {
		// The back icon and the layout around it both close the page.
		if (v == back_mytravel_layout || v == back_img_mytravel) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		mixpanel.flush();
		welvonexDB.close();
		super.onDestroy();
	}
}
