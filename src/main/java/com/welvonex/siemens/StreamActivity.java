/*
 * Plays a live video stream whose address comes from the event web service. onCreate logs a
 * page-load event to Mixpanel, wires the back controls and starts Seprate_LiveStreaming. That task
 * posts the session's access token and event id and keeps the reply's status, message and URL in
 * fields. On a success status, onPostExecute calls videoContainer, which hands the URL to the
 * VideoView and starts playback once the stream is prepared. The single pDialog field is reused,
 * first as the request wait dialog and then as the buffering dialog.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamActivity extends Activity implements View.OnClickListener{

	VideoView videoview;
	/**
	 * Written by the background task and read by videoContainer; it keeps its empty start value
	 * when the reply carries no live_streaming_url.
	 */
	String VideoURL ="";
	/**
	 * Shared by the request task and videoContainer; each replaces it with a new dialog, and
	 * onPostExecute sets it to null after dismissing it.
	 */
	ProgressDialog pDialog; 
	Constants constants;
	private String sperate_url;

	private String accessToken,eventId;
	private SessionManagement session;
	MixpanelAPI mixpanel ;

	private LinearLayout back_edt_liveLayout;
	private ImageView back_edt_live;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stream);

		session  = new SessionManagement(getApplicationContext());

		// Both values are read once here and later sent as POST parameters by the background task.
		accessToken = session.getAccessToken();
		eventId = session.getEventId();		

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);

		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			mixpanel.track("Live Stream Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		videoview = (VideoView) findViewById(R.id.VideoView);

		back_edt_liveLayout = (LinearLayout) findViewById(R.id.back_edt_live_layout);
		back_edt_liveLayout.setOnClickListener(this);

		back_edt_live = (ImageView) findViewById(R.id.back_edt_live);
		back_edt_live.setOnClickListener(this);
		constants = new Constants();
		
		
		// The pieces are joined with no separator added, so any slashes must already be in the
		// constants.
		sperate_url = constants.WEBSERVICE_URL + constants.WEBSERVICE_FOLDER + Constants.SEPATE_LIVE_STREAMING;
		
		// Must run after sperate_url is set, because doInBackground reads that field.
		new Seprate_LiveStreaming().execute();
		

	}

	private void videoContainer()
	{

		// Cancelable, unlike the request dialog, so back can close it without stopping the
		// VideoView.
		pDialog = new ProgressDialog(this,R.style.Base_Theme_AppCompat_Dialog_Alert);
		pDialog.setTitle("Acme Live Streaming");
		pDialog.setMessage("Buffering...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.show();
		

		try {
			//Start the MediaController
			MediaController mediacontroller = new MediaController(
					this);
			// Anchoring to the VideoView places the playback controls over the video.
			mediacontroller.setAnchorView(videoview);

			// Get the URL from String VideoURL
			Uri video = Uri.parse(VideoURL);
			videoview.setMediaController(mediacontroller);
			// Setting the URI starts asynchronous preparation; playback waits for the prepared
			// callback below.
			videoview.setVideoURI(video);

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}

		videoview.requestFocus();
		// onPrepared closes the buffering dialog and starts playback, so the video begins only
		// once the player is ready.
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// Close the progress bar and play the video
			@Override
			public void onPrepared(MediaPlayer mp) {
				pDialog.dismiss();
				videoview.start();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		// Either the arrow image or its surrounding layout closes the screen with a slide-right
		// transition.
		if(v==back_edt_live || v == back_edt_liveLayout){
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
		
	}
	
	
	/**
	 * Runs the request off the UI thread and passes its results to onPostExecute through status,
	 * statusMsg and the outer VideoURL.
	 */
	private class Seprate_LiveStreaming extends AsyncTask<Void, Void, Void> {

		JSONObject jsonObj = null;
		

		/**
		 * Both start empty, so when the call returns null or the JSON has no status, neither
		 * branch in onPostExecute matches and nothing follows the wait dialog.
		 */
		String status = "", statusMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(StreamActivity.this,R.style.Base_Theme_AppCompat_Dialog_Alert);				
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The second call sets the final priority of this worker thread: a step above background.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
					+ android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(new BasicNameValuePair("api_access_token",accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id",eventId));
		
			// Blocks this worker thread until the server replies; a null result leaves every field
			// at its default.
			String jsonStr = sh.makeServiceCall(sperate_url,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					jsonObj = new JSONObject(jsonStr);
					// Status and message are read before the URL, so an error reply without a URL
					// still shows its message.
					status = jsonObj.getString("status");
					statusMsg = jsonObj.getString("msg");
					VideoURL = jsonObj.getString("live_streaming_url");

				} catch (JSONException e) {
					e.printStackTrace();
				}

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
			// The match ignores case: a status of "Success" plays the video, and "ERROR" shows
			// statusMsg as a toast.
			if (status.equalsIgnoreCase("success")) {

				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				
				videoContainer();
				
			} else if (status.equalsIgnoreCase("error")) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				Toast.makeText(getBaseContext(), "" + statusMsg,
						Toast.LENGTH_LONG).show();
			}
			
		}

		

		}

	

}
