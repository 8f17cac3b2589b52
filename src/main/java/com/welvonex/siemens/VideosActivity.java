/*
 * Lists event videos and opens the chosen one in an external player. When a connection is
 * detected, GetVideoDetails posts the event id and access token to the video endpoint and parses
 * the reply. It then replaces the cached video table with that reply and shows the list read back
 * from the database. Offline, the list is read straight from that cached table. Tapping a row
 * sends URLs containing "youtu" to the YouTube app by video id, falling back to a generic video
 * viewer; all other URLs go to a generic viewer. onDestroy flushes queued analytics and closes
 * both database helpers.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.adapters.VideosListAdapter;
import com.welvonex.siemens.data.Video;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.VideoParser;
import com.welvonex.siemens.utility.ConnectionDetector;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosActivity extends Activity implements View.OnClickListener {

	/**
	 * Separate helper used for the offline read and closed alongside welvonexDB in onDestroy.
	 */
	private DBHelper dbHelper;
	// Videos JSON url
	private String getVideoUrl = "";
	private String EventId, accesstoken;

	private SessionManagement session;
	Constants constant;
	MixpanelAPI mixpanel;

	private ImageView back_img_videos;
    private LinearLayout back_videos_layout;
	
	private ConnectionDetector cd;

	/** Database Items **/
    private DBHelper welvonexDB;
    /**
     * Writable handle from welvonexDB, passed to insertVideoData when fresh results arrive.
     */
    private SQLiteDatabase db;

	// Videos JSON Parser
	private VideoParser videoParser;

	// Progress Dialog
	private ProgressDialog pDialog;

	// Parser JSON file from the server
	private ArrayList<Video> videosList = new ArrayList<Video>();

	// Items List from the database
	private List<Video> videoDBList;

	/**
	 * Rebuilt on each list load; item clicks read videos from it by position.
	 */
	private VideosListAdapter adapter;

    private ListView videoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos);

		cd = new ConnectionDetector(getApplicationContext());
		welvonexDB = new DBHelper(this);
		db = welvonexDB.getWritableDatabase();

		/** SESSION MANAGEMENT Values **/
		session = new SessionManagement(getApplicationContext());
		// Read once here and sent as POST fields by GetVideoDetails.
		EventId = session.getEventId();
		accesstoken = session.getAccessToken();

		constant = new Constants();
		getVideoUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.VIDEO_URL;
        
        /*****************************************
		 * Integrating Mixpanel Coding Starts here
		 ******************************************/
        
        String projectToken = Constants.PROJECT_TOKEN;
        // Built from the application context; queued events for this instance are flushed in
        // onDestroy.
        mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
        try {
    	    JSONObject props = new JSONObject();
    	    props.put("Name", MainActivity.sname);
    	    props.put("Designation", MainActivity.sdesig);
    	    props.put("Email", MainActivity.semail);
    	    props.put("City", MainActivity.scity);
    	    
    	    mixpanel.track("Videos Page Loaded", props);
    	} catch (JSONException e) {
    	    Log.e("MYAPP", "Unable to add properties to JSONObject", e);
    	}
        
        /***************************************
		 * Integrating Mixpanel Coding Ends here
		 ***************************************/
		
		dbHelper = new DBHelper(this);
		videoDBList = new ArrayList<Video>();

        back_img_videos = (ImageView) findViewById(R.id.back_img_videos);
        back_img_videos.setOnClickListener(this);

        back_videos_layout = (LinearLayout) findViewById(R.id.back_videos_layout);
        back_videos_layout.setOnClickListener(this);

        videoList = (ListView) findViewById(R.id.video_list);
		videoList.setScrollingCacheEnabled(false);
		videoList.setAnimationCacheEnabled(false);

        // Online, the list is filled only after the task finishes; offline, it shows whatever the
        // video table currently holds.
        if (cd.isConnectingToInternet()) {
            new GetVideoDetails().execute();
        } else {

            videoDBList= dbHelper.getVideoList();
            adapter = new VideosListAdapter(VideosActivity.this, videoDBList);
            videoList.setAdapter(adapter);
        }

        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Video specificVideo = adapter.getVideoFromList(position);
                // Matching "youtu" covers both long youtube.com and short youtu.be links.
                Boolean flagUrl= specificVideo.getVideo_url().contains("youtu");
                if(flagUrl){

                    String url = specificVideo.getVideo_url();

                    // The id is the "v" parameter, or the last path part of a short link.
                    String vId= Uri.parse(url).getQueryParameter("v");
                    if (vId == null) {
                        vId = Uri.parse(url).getLastPathSegment();
                    }

                    try{
                        // The vnd.youtube scheme targets the YouTube app, and NEW_TASK starts it
                        // in its own task.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://"+vId));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }catch (ActivityNotFoundException ex){
                        Intent intent=new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(specificVideo.getVideo_url()), "video/*");
                        startActivity(intent);
                    }
                }
                else{
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(specificVideo.getVideo_url()), "video/*");
                    startActivity(intent);
                }

                // Applies the slide animation to whichever activity was just started.
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            }
        });

	}

	@Override
	public void onClick(View v) {
		// Either the back image or its enclosing layout closes the screen.
		if (v == back_videos_layout || v == back_img_videos) {
			 finish();
		}
		
	}

	/**
	 * Async task class to get json by making HTTP call
	 * */


	private class GetVideoDetails extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(VideosActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);

			pDialog.setMessage("Please wait...");
			// Not cancellable here, so the dialog stays up until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Worker thread: posts event_id and the access token and parses the body into videosList;
		 * the database is written later, on the UI thread.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("event_id", EventId));
			nameValuePair.add(new BasicNameValuePair("api_access_token", accesstoken));
			String jsonStr = sh.makeServiceCall(getVideoUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			videoParser = new VideoParser();
			videosList = videoParser.Video_Parser(jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog != null) {
				pDialog.dismiss();
				// Clear a saved reference to the progress dialog
				pDialog = null;
			}

			// Clearing before inserting keeps the table equal to the latest response instead of
			// appending duplicates; the adapter then shows rows read back from the table, so
			// online and offline loads share one source.
			welvonexDB.clearVideoTable();
			welvonexDB.insertVideoData(videosList, db);
			videoDBList = welvonexDB.getVideoList();
			adapter = new VideosListAdapter(VideosActivity.this, videoDBList);
			videoList.setAdapter(adapter);
			videoList.setEmptyView(findViewById(android.R.id.empty));
			Log.d("Created URL : ", ">>>>> " + getVideoUrl);
		}
	}

	@Override
	protected void onDestroy() {
		// Send any queued analytics events
		mixpanel.flush();
		// Both helpers are closed before super.onDestroy(), after the analytics flush.
		welvonexDB.close();
		dbHelper.close();
		super.onDestroy();
	}
}
