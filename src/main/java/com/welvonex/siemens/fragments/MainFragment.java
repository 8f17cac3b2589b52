/*
 * Shows the event wall in a list, filled first from the local database and then, when a network is
 * connected, from the wall web service. Each resume reads the access token and event id from the
 * session, builds the service URL, opens the database and fills the list from the stored rows.
 * FetchWall posts the token and event id off the main thread and parses the reply into wallList.
 * Back on the main thread it replaces the stored rows with that list and fills the list view again
 * from the database. The progress dialog is shared: the task and onDestroyView each dismiss it and
 * set it to null.
 */
package com.welvonex.siemens.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvonex.siemens.R;
import com.welvonex.siemens.adapters.WallNotificationListAdapter;
import com.welvonex.siemens.data.WallNotifications;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.global.MyApplication;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.WallNotificationsParser;
import com.welvonex.siemens.utility.ConnectionDetector;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Home: the event wall. The stored rows show at once; online, the wall is then fetched, stored and
 * shown again. This runs on every resume, so a post, comment or profile edit shows on return.
 */
public class MainFragment extends Fragment {

	private ListView wall_list;
	private ProgressDialog pDialog;
	private DBHelper welvonexDB;
	private SQLiteDatabase db;
	/**
	 * Set in onResume before FetchWall starts; doInBackground then reads them on the background
	 * thread.
	 */
	private String wallUrl, accessToken, eventId;
	/**
	 * Replaced by doInBackground with the parsed reply and read by onPostExecute, which writes it
	 * to the database; the list view never shows it directly.
	 */
	private ArrayList<WallNotifications> wallList = new ArrayList<WallNotifications>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		wall_list = (ListView) rootView.findViewById(R.id.wall_list);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Activity activity = getActivity();
		SessionManagement session = new SessionManagement(activity.getApplicationContext());
		accessToken = session.getAccessToken();
		eventId = session.getEventId();
		Constants constant = new Constants();
		wallUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.INDEPENDENT_WALL_NOTIFICATION_URL;
		welvonexDB = new DBHelper(activity);
		// Kept as the handle that insertWallNotificationData writes through after a fetch.
		db = welvonexDB.getReadableDatabase();

		// Showing the stored rows before any fetch fills the list at once.
		showWall(activity);
		// Offline, the stored rows stay on screen.
		if (new ConnectionDetector(activity.getApplicationContext()).isConnectingToInternet()) {
			new FetchWall(activity).execute();
		}
	}

	private void showWall(Activity activity) {
		// Reads from the database, not from wallList, so the screen shows what is stored.
		List<WallNotifications> wallDBList = welvonexDB.getWallNotifications();
		// A new adapter is set on each call, replacing any earlier one.
		wall_list.setAdapter(new WallNotificationListAdapter(
				(MyApplication) activity.getApplicationContext(), activity, wallDBList, accessToken));
	}

	private class FetchWall extends AsyncTask<Void, Void, Void> {

		private Activity activity;

		FetchWall(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancellable, so it stays up until onPostExecute or onDestroyView dismisses it.
			pDialog = new ProgressDialog(activity, R.style.Base_Theme_AppCompat_Dialog_Alert);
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
			// ServiceHandler returns null when the call fails, and the parser then gives an empty
			// list.
			String jsonStr = sh.makeServiceCall(wallUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			wallList = new WallNotificationsParser().wallNotification_Parser(jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Checked because onDestroyView may already have dismissed and cleared the dialog.
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			// Clearing before inserting leaves the table holding only the latest reply, so an
			// empty reply also empties the stored wall.
			welvonexDB.clearWallNotifcationTable();
			welvonexDB.insertWallNotificationData(wallList, db);
			// Refills the list from the table just written.
			showWall(activity);
		}
	}

	@Override
	public void onDestroyView() {
		// Dismissed here so the dialog does not outlive the view when the fragment is torn down
		// during a fetch.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroyView();
	}
}
