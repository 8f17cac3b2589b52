/*
 * Shows the event's photo gallery as a grid. onCreate reads the session token and event id, builds
 * the gallery URL and logs a page-load event. It starts GetGalleryDetails only when a connection
 * is found; otherwise it shows a toast. The task posts the token and event id, parses the reply
 * into galleryImageList, and binds a new CustomGrid adapter. A tap on a cell asks that adapter for
 * the item and opens GalleryDetailActivity with the item's file name, its title and the flag
 * "gallery".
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.adapters.CustomGrid;
import com.welvonex.siemens.data.Gallery;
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

/**
 * The event's photo gallery, fetched from the server into a grid. A tap opens the photo in
 * GalleryDetailActivity.
 */
public class GalleryActivity extends Activity implements View.OnClickListener {

	private GridView grid;
	/**
	 * Null until the task finishes. The click handler reads it, and grid cells exist only once it
	 * is set.
	 */
	private CustomGrid adapter;
	private ArrayList<Gallery> galleryImageList = new ArrayList<Gallery>();
	private String getGalleryUrl = "";
	/**
	 * Read once in onCreate, so the request sends the session values as they were when the screen
	 * opened.
	 */
	private String accessToken, eventId;
	private ProgressDialog pDialog;
	private ImageView back_img_gallery;
	private LinearLayout back_gallery_layout;
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		SessionManagement session = new SessionManagement(getApplicationContext());
		accessToken = session.getAccessToken();
		eventId = session.getEventId();
		Constants constant = new Constants();
		getGalleryUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.GALLERY_URL;

		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), Constants.PROJECT_TOKEN);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			mixpanel.track("Gallery Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		back_img_gallery = (ImageView) findViewById(R.id.back_img_gallery);
		back_img_gallery.setOnClickListener(this);
		back_gallery_layout = (LinearLayout) findViewById(R.id.back_gallery_layout);
		back_gallery_layout.setOnClickListener(this);

		grid = (GridView) findViewById(R.id.gallery_grid);

		// With no connection the grid gets no adapter and no empty view, so the screen stays blank
		// apart from the toast.
		if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
			new GetGalleryDetails().execute();
		} else {
			Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
		}

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position is mapped through the adapter, which holds the list it was built
				// with.
				Gallery specificImage = adapter.getImageFromList(position);

				Intent i = new Intent(GalleryActivity.this, GalleryDetailActivity.class);
				i.putExtra("specificImageName", specificImage.getFile_name());
				i.putExtra("specificImageTitle", specificImage.getName());
				// "gallery" makes GalleryDetailActivity load the file from the gallery image
				// folder.
				i.putExtra("Checkflag", "gallery");
				startActivity(i);
			}
		});
	}

	private class GetGalleryDetails extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(GalleryActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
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

			String jsonStr = sh.makeServiceCall(getGalleryUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			// No status is checked here; whatever the parser returns replaces the list.
			galleryImageList = new TravelParser().Gallery_Parser(jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

			adapter = new CustomGrid(GalleryActivity.this, galleryImageList);
			grid.setAdapter(adapter);
			// The android.R.id.empty view shows whenever the parsed list has no items.
			grid.setEmptyView(findViewById(android.R.id.empty));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back_img_gallery || v == back_gallery_layout) {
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
