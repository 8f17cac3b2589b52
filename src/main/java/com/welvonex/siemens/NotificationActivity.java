/*
 * Lists the user's notifications for the session's event, refreshing the local notification table
 * from the server when online and showing the stored rows otherwise. onCreate reads the access
 * token and event id, tracks a page-load event that includes the event id, and builds the
 * notification address with the token and event id as trailing path parts. When connected it runs
 * GetUserNotificationDetails. That task parses the reply in the background, replaces the stored
 * rows if the reply is not empty, then reads the table back and binds it through
 * MessagesListAdapter. Offline, the stored rows are bound directly, so both paths show what the
 * database holds. The back views return to MainActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.adapters.MessagesListAdapter;
import com.welvonex.siemens.data.UserNotifications;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.UserNotificationParser;
import com.welvonex.siemens.utility.ConnectionDetector;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends Activity implements
		View.OnClickListener {

	private ImageView back_edt_notification;
	private ProgressDialog pDialog;
	private ListView messagesListView;
	private UserNotificationParser userNotificationParser;
	private List<UserNotifications> userNotificationDBList;
    /**
     * Holds the parsed server reply; it is replaced wholesale in doInBackground and read in
     * onPostExecute.
     */
    ArrayList<UserNotifications> userNotificationList;

	private SQLiteDatabase db;
	private DBHelper welvonexDB;
	Constants constant;
	String notificationUrl = "";
    private ConnectionDetector cd;

	private String accessToken;
	SessionManagement session;

	private MessagesListAdapter messagesAdapter;
	private LinearLayout back_edt_notification_layout;
    MixpanelAPI mixpanel;
    private String EventId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
        session = new SessionManagement(getApplicationContext());
        accessToken = session.getAccessToken();
        EventId = session.getEventId();
        String projectToken = Constants.PROJECT_TOKEN;
        mixpanel =  MixpanelAPI.getInstance(getApplicationContext(), projectToken);
        /*time  when activity loads*/
        try {
            JSONObject props = new JSONObject();
            props.put("Name", MainActivity.sname);
            props.put("Designation", MainActivity.sdesig);
            props.put("Email", MainActivity.semail);
            props.put("City", MainActivity.scity);
            // Unlike the user fields, the event id comes from the session and not from
            // MainActivity.
            props.put("EventId", EventId);

            mixpanel.track("Notification Page Loaded", props);
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }
		initializeGUI();
        cd = new ConnectionDetector(getApplicationContext());

        Runtime rt = Runtime.getRuntime();
        long maxMemory = rt.maxMemory();
        Log.v("onCreate", "maxMemory:" + Long.toString(maxMemory));

        welvonexDB = new DBHelper(NotificationActivity.this);
        db = welvonexDB.getWritableDatabase();

        userNotificationDBList = new ArrayList<UserNotifications>();
		constant = new Constants();
		// The token and event id form the last two path parts: with token abc and event 12 the
		// address ends in …abc/12.
		notificationUrl = constant.WEBSERVICE_URL
				+ constant.WEBSERVICE_FOLDER
				+ constant.INDEPENDENT_USER_NOTIFICATION_URL + accessToken +"/"+EventId;

        userNotificationList = new ArrayList<UserNotifications>();
		messagesListView = (ListView) findViewById(R.id.messages_list);

        if (cd.isConnectingToInternet()) {
            new GetUserNotificationDetails().execute();
        }else{

            // Offline path: stored rows are bound directly, and unlike the online path no empty
            // view is attached.
            userNotificationDBList = welvonexDB.getUserMessages();
            // The adapter is also given the database helper, not only the rows.
            messagesAdapter = new MessagesListAdapter(NotificationActivity.this, userNotificationDBList, welvonexDB);
            messagesListView.setAdapter(messagesAdapter);

        }

        System.out.println("");

	} // onCreate()

	private void initializeGUI() {

		back_edt_notification = (ImageView) findViewById(R.id.back_edt_notification);
		back_edt_notification.setOnClickListener(this);
		back_edt_notification_layout = (LinearLayout) findViewById(R.id.back_edt_notification_layout);
		back_edt_notification_layout.setOnClickListener(this);
	}

	private class GetUserNotificationDetails extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(NotificationActivity.this,
                    R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
            pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

            // The request body is empty because the token and event id already travel in
            // notificationUrl.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            // Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(notificationUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

            userNotificationParser = new UserNotificationParser();
			// Parsing runs on the worker thread; the database writes wait for onPostExecute on the
			// main thread.
			userNotificationList = userNotificationParser.userNotification_Parser(jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

            // Clear then insert, so the table mirrors only the latest response; a fetch that
            // brings nothing keeps the stored rows.
            if (!userNotificationList.isEmpty()) {
                welvonexDB.clearUserNotifcationTable();
                welvonexDB.insertUserNotificationData(userNotificationList, db);
            }

		// the dialog is cleared in onDestroy
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}

            // The list shown is read back from the table and not taken from the reply, so the
            // newest stored rows appear even when the fetch returned nothing.
            userNotificationDBList = welvonexDB.getUserMessages();
            messagesAdapter = new MessagesListAdapter(NotificationActivity.this, userNotificationDBList, welvonexDB);
            messagesListView.setAdapter(messagesAdapter);
			messagesListView.setEmptyView(findViewById(android.R.id.empty));

		// log the service path only, the full URL carries the access token
		Log.d("Created URL : ", ">>>>> " + constant.WEBSERVICE_URL
				+ constant.WEBSERVICE_FOLDER
				+ constant.INDEPENDENT_USER_NOTIFICATION_URL);
		}
	}

	@Override
	public void onClick(View v) {
		// Both back views finish this page, start a fresh MainActivity and play a slide-out
		// animation.
		if (v == back_edt_notification || v == back_edt_notification_layout) {
			finish();
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
			
		}

	}

	/**
	 * Reformats a timestamp in yyyy-MM-dd'T'HH:mm:ss form to its time of day: an input whose time
	 * part is 14:05:09 yields 02:05:09, because hh is the 12-hour field and no AM/PM marker is
	 * printed. Text that does not match the input pattern makes parse throw ParseException.
	 */
	public String dateFormateNote(String date) throws ParseException {

        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("hh:mm:ss");
        String finalString = outputFormat.format(inputFormat.parse(date));

		return finalString;

	}

    @Override
    public void onDestroy() {

        mixpanel.flush();
        // onPostExecute only dismisses the dialog and leaves the field set, so a dialog still open
        // when the page closes is dismissed and released here.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        // The helper is closed after the dialog is gone and before the superclass teardown.
        welvonexDB.close();

        super.onDestroy();
    }
}
