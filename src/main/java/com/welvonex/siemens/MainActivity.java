/*
 * Runs the main screen of an event app. It reads the session and stored user profile, builds a
 * navigation drawer whose list positions drive selectItem, and for each item shows a fragment or
 * starts another screen. It also ranges for Bluetooth beacons; when a beacon with one of six known
 * identifiers is seen, the shared room field is set and an UpdateAttendance task posts that hall
 * to the attendance web service. Mixpanel events are sent on load, on switching event and on
 * logout. onCreate runs initializeGUI before selectItem because the drawer views that selectItem
 * closes are looked up there.
 */
package com.welvonex.siemens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.adapters.CustomDrawerAdapterNav;
import com.welvonex.siemens.data.DrawerItemNav;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.fragments.MainFragment;
import com.welvonex.siemens.global.MyApplication;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, RangeNotifier, MonitorNotifier {

	/**
	 * Read from the session in onCreate and sent as api_access_token in every attendance request.
	 */
	String api_access_token;
	private SessionManagement session;

	MyApplication appDelegate;
	private Fragment fragment;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private String file_url = "";
	private ImageView ic_drawer;
	private CustomDrawerAdapterNav adapterNav;
	private List<DrawerItemNav> dataList;
	private DBHelper welvonexDB;
	private SQLiteDatabase db;
	private UserProfile userData;
	/**
	 * topMgmtFlag holds the session's skip flag. Only the text "1", compared ignoring case, opens
	 * Notifications and Q&A; any other value shows the "Unpaid User" dialog instead.
	 */
	private String eventId,topMgmtFlag;
	private RelativeLayout header_layout;

	Constants constant;
	private DBHelper helper;
	/**
	 * Built once in onCreate by joining the service URL, folder and attendance path from
	 * Constants.
	 */
	private String attendBeaconUrl;
	private String uuid;
	private String attendeetype;
	/**
	 * Set by didRangeBeaconsInRegion just before each UpdateAttendance is created. Each task
	 * copies it into its own hall field.
	 */
	private String room;
	/**
	 * Shared by the DownloadFileFromURL callbacks: created in onPreExecute, updated in
	 * onProgressUpdate and dismissed in onPostExecute.
	 */
	ProgressDialog pDialogDownload;

	/**
	 * Public static copies of profile fields, set in onCreate and reused as analytics properties
	 * in selectItem. sname joins first and last name with no separator, so "Ana" and "Lee" give
	 * "AnaLee".
	 */
	public static String sname, sdesig, semail, scity,EventID;

	private MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		// The session and profile are read before initializeGUI and the beacon setup, because the
		// drawer header, analytics and attendance requests all use them.
		session = new SessionManagement(getApplicationContext());
		topMgmtFlag = session.getSkipFlag();
		constant = new Constants();
		api_access_token = session.getAccessToken();
		eventId = session.getEventId();
		appDelegate = (MyApplication) getApplicationContext();

		String projectToken = Constants.PROJECT_TOKEN;

		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);

		attendBeaconUrl = constant.WEBSERVICE_URL
				+ constant.WEBSERVICE_FOLDER + constant.ADD_ATTENDANCE;

		welvonexDB = new DBHelper(this);
		db = welvonexDB.getReadableDatabase();

		userData = welvonexDB.getUserProfile();
		sname = userData.getFirst_name() + userData.getLast_name();
		sdesig = userData.getDesignation();
		semail = userData.getEmail();
		scity = userData.getCity();
		attendeetype = userData.getAttendee_type();

		initializeGUI();

		BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);
		beaconManager.addRangeNotifier(this);
		beaconManager.addMonitorNotifier(this);
		// A region with null identifiers matches every beacon, so didRangeBeaconsInRegion receives
		// all beacons in range and does the filtering itself.
		beaconManager.startRangingBeacons(new Region("all-beacons", null, null, null));

		JSONObject props = null;
		// A JSONException here only drops the "Main Page Loading" event; the rest of onCreate
		// still runs.
		try {
			props = new JSONObject();
			props.put("Name", sname);
			props.put("Designation", sdesig);
			props.put("Email", semail);
			props.put("City", scity);
			props.put("EventId", eventId);
			mixpanel.track("Main Page Loading", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		// Ties later events and people properties to the user's email.
		mixpanel.identify(userData.getEmail());
		mixpanel.getPeople().identify(userData.getEmail());
		mixpanel.identify(userData.getEmail());
		mixpanel.getPeople().set("$name", userData.getFirst_name());
		mixpanel.getPeople().set("Designation", userData.getDesignation());
		mixpanel.getPeople().set("$email", userData.getEmail());

		// Extras mark a launch from a push message. Nothing happens unless the app's stored GCM
		// event id matches the session's event id. Then a logged-in launch with fromNotification
		// set opens NotificationActivity through a posted Runnable, so it starts after onCreate
		// returns. Any other such launch finishes this activity.
		if (getIntent().getExtras() != null) {
			if (appDelegate.getGcmEvent_id().equalsIgnoreCase(
					session.getEventId())) {
				if (getIntent()
						.getExtras()
						.getString("fromNotification")
						.equalsIgnoreCase("fromNotification")
						&& session.isLoggedIn()) {
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							Intent notificationIntent = new Intent(
									MainActivity.this,
									NotificationActivity.class);
							startActivity(notificationIntent);
						}
					});
				} else {
					this.finish();
				}
			}
		}

		// A null state means a fresh start, so Home (position 1) is shown. After recreation the
		// fragment manager restores the previous fragment instead.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			selectItem(1);
		}
	}

	@SuppressLint("NewApi")
	private void initializeGUI() {

		// The DBHelper opened in onCreate is closed and replaced, and the profile for the drawer
		// header is read again from the new helper.
		welvonexDB.close();
		welvonexDB = new DBHelper(this);
		db = welvonexDB.getReadableDatabase();

		dataList = new ArrayList<DrawerItemNav>();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// Index 0 is a header entry, so positions run from 1 for Home to 15 for Logout. The case
		// numbers in selectItem depend on this order, and inserting an item shifts every later
		// case.
		dataList.add(new DrawerItemNav(true));

		dataList.add(new DrawerItemNav("Home", R.drawable.ic_action_labels));

		dataList.add(new DrawerItemNav("Event Info", R.drawable.info_icon));

		dataList.add(new DrawerItemNav("Workshop Registration",
				R.drawable.registration));
		
		dataList.add(new DrawerItemNav("My Travel",
				R.drawable.travel_icon));
		
		dataList.add(new DrawerItemNav("Notifications",
				R.drawable.notification_icon));
		dataList.add(new DrawerItemNav("Q&A", R.drawable.survey_icon));
		dataList.add(new DrawerItemNav("Gallery", R.drawable.gallery));
		dataList.add(new DrawerItemNav("Videos", R.drawable.video_icon));
		dataList.add(new DrawerItemNav("Downloads", R.drawable.documents));
		dataList.add(new DrawerItemNav("Live Poll", R.drawable.polling_icon));
		dataList.add(new DrawerItemNav("Quiz", R.drawable.quiz));
		dataList.add(new DrawerItemNav("Feedback",R.drawable.survey));
		dataList.add(new DrawerItemNav("Contact Us", R.drawable.contact_us));
		dataList.add(new DrawerItemNav("Switch Event", R.drawable.switch_event));
		dataList.add(new DrawerItemNav("Logout", R.drawable.logout_icon));

		userData = welvonexDB.getUserProfile();

		adapterNav = new CustomDrawerAdapterNav(this,
				R.layout.custom_drawer_item_nav, dataList, userData);

		mDrawerList.setAdapter(adapterNav);
		// set listeners

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// The action bar shows only the inflated custom_title view. Its parent is cast to a
		// Toolbar so that the default content insets can be set to zero and the view stretched to
		// full width and height.
		final android.support.v7.app.ActionBar ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflator.inflate(R.layout.custom_title, null);

		ab.setCustomView(v);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		android.support.v7.widget.Toolbar parent = (android.support.v7.widget.Toolbar) v
				.getParent();

		parent.setContentInsetsAbsolute(0, 0);

		View view = getSupportActionBar().getCustomView();

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(layoutParams);

		// With no home or up button shown, a tap anywhere on the toolbar opens or closes the
		// drawer.
		if (parent != null)
			parent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
						mDrawerLayout.closeDrawer(mDrawerList);
					} else {
						mDrawerLayout.openDrawer(mDrawerList);
					}
				}
			});
	}

	/**
	 * Passes the raw list position on unchanged, so a tap on the header at position 0 reaches the
	 * default case.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	/**
	 * Maps a drawer position to an action. Position 1 swaps MainFragment into content_frame, 14
	 * and 15 end the session and finish, and the others start an activity or show a toast or
	 * dialog. For example, tapping "Gallery" (index 7) starts GalleryActivity with the slide
	 * animation and keeps the current fragment. Every call, including position 0, closes the
	 * drawer 200 ms later.
	 */
	private void selectItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 1:
			fragment = new MainFragment();
			break;

		case 2:
			Intent eventInfoIntent = new Intent(this, EventInfoActivity.class);
			startActivity(eventInfoIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;

		case 3:

			if (eventId.equalsIgnoreCase("30")) {
				Toast.makeText(getBaseContext(),
				"Registration is closed for this event",
				Toast.LENGTH_SHORT).show();
			} else {

				Intent RegistrationIntent = new Intent(this,
						WorkshopRegistrationActivity.class);
				startActivity(RegistrationIntent);
			}
			break;

		case 4:
			
			Intent travelIntent = new Intent(this,MyTravelListActivity.class);
			startActivity(travelIntent);
			
			
			break;
			
		case 5:
			
			

			if (topMgmtFlag.equalsIgnoreCase("1")) {
				Intent notificationIntent = new Intent(this,
						NotificationActivity.class);

				startActivity(notificationIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			} else {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setMessage("Register to access more.").setTitle(
						"Unpaid User");
				builder1.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
				AlertDialog alert11 = builder1.create();
				alert11.show();
			}
			break;
		case 6:
			
			

			if (topMgmtFlag.equalsIgnoreCase("1")) {
				
				Intent questionIntent = new Intent(this, QuestionActivity.class);

				startActivity(questionIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			} else {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setMessage("Register to access more.").setTitle(
						"Unpaid User");
				builder1.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
				AlertDialog alert11 = builder1.create();
				alert11.show();
			}
			
			break;
		case 7:
			Intent galleryIntent = new Intent(this, GalleryActivity.class);
			startActivity(galleryIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;

		case 8:
			Intent videoIntent = new Intent(this, VideosActivity.class);
			startActivity(videoIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;

		case 9:
			Intent downloadPDFIntent = new Intent(this, DownloadPdfActivity.class);
			startActivity(downloadPDFIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;
		case 10:
			Intent livePoll = new Intent(this, LivePollNewActivity.class);
			startActivity(livePoll);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;

		case 11:
			Intent questionIntent = new Intent(this, QuizActivity.class);
			startActivity(questionIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;

		case 12:
			Intent surveyIntent = new Intent(this, SurveyListActivity.class);
			startActivity(surveyIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;

		case 13:
			Intent contactIntent = new Intent(this, ContactUsActivity.class);
			startActivity(contactIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;

		case 14:
			
			// Switch Event clears data through clearAllTablesSwitchEvent and logoutUserSwitch,
			// while Logout (15) uses clearAllTables and logoutUser. Both finish this activity.
			welvonexDB.clearAllTablesSwitchEvent(); // Removing User Data
			
			// The analytics properties come from the static profile copies captured in onCreate,
			// so they still hold values after the tables above are cleared.
			JSONObject props2 = null;
			try {
				props2 = new JSONObject();
				props2.put("Name", sname);
				props2.put("Designation", sdesig);
				props2.put("Email", semail);
				props2.put("City", scity);

				mixpanel.track("Log In Timer", props2);
			} catch (JSONException e) {
				Log.e("MYAPP", "Unable to add properties to JSONObject", e);
			}
			// Clearing Session Data
			session = new SessionManagement(getApplicationContext());
			session.logoutUserSwitch();

			this.finish();
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;

		case 15:

			welvonexDB.clearAllTables(); // Removing User Data

			JSONObject props = null;
			try {
				props = new JSONObject();
				props.put("Name", sname);
				props.put("Designation", sdesig);
				props.put("Email", semail);
				props.put("City", scity);

				mixpanel.track("Logout User", props);
			} catch (JSONException e) {
				Log.e("MYAPP", "Unable to add properties to JSONObject", e);
			}

			// A second event sent with no properties, after the "Logout User" event.
			mixpanel.track("LogIn Time Tracking");
			// Clearing Session Data
			session = new SessionManagement(getApplicationContext());
			session.logoutUser();

			this.finish();
			Toast.makeText(getBaseContext(), "Logout Successfully.",
					Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}

		// The fragment is swapped only for position 1. The drawer close is posted on its own, so
		// it runs even when another activity was started or this one is finishing.
		Handler handler = new Handler();
		if (fragment != null) {

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.commit();
		}

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				mDrawerLayout.closeDrawer(mDrawerList);

			}
		}, 200);

	}

	/**
	 * Back is consumed without calling super, so the user leaves this screen only through drawer
	 * actions such as Switch Event or Logout.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	// Refreshing drawer items with the current user profile
	protected void onResume() {

		// Only while logged in is a new adapter built over the same dataList with a freshly read
		// profile, so header changes made elsewhere show on return. When logged out, the old
		// adapter stays.
		super.onResume();

		session = new SessionManagement(getApplicationContext());
		if (session.isLoggedIn()) {
			adapterNav = new CustomDrawerAdapterNav(this,
					R.layout.custom_drawer_item_nav, dataList,
					welvonexDB.getUserProfile());
			adapterNav.notifyDataSetChanged();
			mDrawerLayout.invalidate();
			mDrawerList.setAdapter(adapterNav);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Flushes queued analytics, detaches this activity from the beacon manager's notifiers so
		// no callbacks reach it afterwards, and closes the helper opened in initializeGUI.
		mixpanel.flush();

		BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);
		beaconManager.removeRangeNotifier(this);
		beaconManager.removeMonitorNotifier(this);
		welvonexDB.close();

		 System.out.print("Logout destroy call =========================");
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Downloads the URL given as the first argument into a fixed PDF path under external storage,
	 * overwriting any earlier file of that name. A horizontal ProgressDialog tracks the
	 * percentage. The failed flag is set on the worker thread and read in onPostExecute to choose
	 * the toast.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		boolean failed;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override

		protected void onPreExecute() {

			super.onPreExecute();

			pDialogDownload = new ProgressDialog(MainActivity.this,R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialogDownload.setMessage("Downloading file. Please wait...");

			pDialogDownload.setIndeterminate(false);

			pDialogDownload.setMax(100);

			pDialogDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			pDialogDownload.setCancelable(true);

			pDialogDownload.show();

		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				// Only f_url[0] is used. An empty argument array throws inside the try and is
				// reported as a failure.
				URL url = new URL(f_url[0]);

				URLConnection conection = url.openConnection();

				// The content length comes from this connection. The bytes themselves are read
				// from a second stream opened by url.openStream().
				conection.connect();

				// getting file length

				int lenghtOfFile = conection.getContentLength();
				// input stream to read file - with 8k buffer

				input = new BufferedInputStream(url.openStream(),8192);
				// Output stream to write file

				File dir = new File(Environment.getExternalStorageDirectory().toString()+ "/ICICI/Downloads");

				// The result of mkdirs is not checked. If the folder cannot be created, the
				// FileOutputStream below throws and failed is set.
				if (!dir.exists()) {
					dir.mkdirs();
				}

				output = new FileOutputStream(Environment.getExternalStorageDirectory().toString()+ "/ICICI/Downloads/" + "ICICI.pdf");


				// Reads in 1 KB chunks and writes only count bytes, so a short last chunk is not
				// padded.
				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {

					// total is a long, so total * 100 cannot overflow. For example, 512000 of
					// 1024000 bytes reports "50". Without a length (-1) it reports "0".
					total += count;

					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (int) (lenghtOfFile > 0 ? (total * 100) / lenghtOfFile : 0));
					// writing data to file

					output.write(data, 0, count);

				}

				// flushing output
				output.flush();

			} catch (Exception e) {

				// The failure is logged and kept, so onPostExecute reports it.
				failed = true;
				Log.e("Error: ", e.toString());

			} finally {
				// closing streams
				try {
					// Runs on success and on failure, so both streams are released. Errors on
					// close are ignored.
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (Exception e) {
				}
			}

			// The result is always null; the outcome is carried by failed.
			return null;

		}

		/**
		 * Updating progress bar
		 * */

		protected void onProgressUpdate(String... progress) {

			// setting progress percentage

			pDialogDownload.setProgress(Integer.parseInt(progress[0]));

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/

		@Override

		protected void onPostExecute(String file_url) {

			// Resets the bar before dismissing, so the dialog closes whether the download
			// succeeded or failed.
			pDialogDownload.setProgress(0);
			pDialogDownload.dismiss();
			Toast.makeText(MainActivity.this, failed ? "Download failed" :
					"Download completed- check folder ICICI/Downloads",
					Toast.LENGTH_LONG).show();

		}

	}

	@Override
	public void onClick(View view) {

	}

	private void logToDisplay(final String line) {
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	public void didEnterRegion(Region region) {
		logToDisplay("I just saw a beacon named " + region.getUniqueId()
				+ " for the first time!");

	}

	public void didExitRegion(Region region) {
		logToDisplay("I no longer see a beacon named " + region.getUniqueId());

	}

	public void didDetermineStateForRegion(int state, Region region) {
		logToDisplay("I have just switched from seeing/not seeing beacons: "
				+ state);
	}

	/**
	 * Runs for each ranging pass. Each beacon whose first identifier matches one of six fixed
	 * values, ignoring case, sets room and starts its own UpdateAttendance. A beacon that stays in
	 * range is therefore reported again on every pass. Unmatched beacons and an empty collection
	 * do nothing.
	 */
	public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

		if (beacons.size() > 0) {
			for (Beacon b : beacons) {
				// The shared uuid field is overwritten for each beacon in the loop.
				uuid = b.getId1().toString();
				System.out.println("Beacon Testingggggggggggggggggg  :" + uuid);

				if (uuid.equalsIgnoreCase("E1141BC9-547C-2CC6-7852-2B8D8C3465B1")) {
					room = "Studio 1";
					new UpdateAttendance().execute();
				} else if (uuid.equalsIgnoreCase("F6E64C53-15E6-90C1-FEF4-6CAAFA5E7331")) {
					room = "Studio 2";
					new UpdateAttendance().execute();
				} else if (uuid.equalsIgnoreCase("E08E9143-6C1E-E6AC-FD39-5D8580A8D2D1")) {
					room = "Ballroom 1";
					new UpdateAttendance().execute();
				} else if (uuid.equalsIgnoreCase("8CE87C30-2950-C724-74D5-A84F33780C17")) {
					room = "Ballroom 2";
					new UpdateAttendance().execute();
				} else if (uuid.equalsIgnoreCase("522DEBFE-CA8A-9379-ABB6-B4C6A42B0052")) {
					room = "Ballroom 3";
					new UpdateAttendance().execute();
				} else if (uuid.equalsIgnoreCase("93790E5C-B296-A298-9E71-27498EFD02F5")) {
					room = "Event Attendance";
					new UpdateAttendance().execute();
				}
			}
		}
	}

	/**
	 * Posts one "in" attendance record for the hall captured when the task is created. If the
	 * service answers with status "error", it switches off the Bluetooth adapter when that adapter
	 * is on.
	 */
	private class UpdateAttendance extends AsyncTask<Void, Void, Void> {
		JSONObject json = null;
		String status = null;
		String msg = null;
		/**
		 * Field initializers run in the constructor. Each task keeps the room set just before it
		 * was created, even if a later beacon in the same loop changes room.
		 */
		String hall = room;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void doInBackground(Void... unused) {

			// To set thread priority
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			// This second call replaces the first, so the worker thread runs at
			// THREAD_PRIORITY_MORE_FAVORABLE.
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

			ServiceHandler sh = new ServiceHandler();

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// Session Api Parameter

			nameValuePair.add(new BasicNameValuePair("api_access_token",
					api_access_token));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));
			// att_time is sent empty, att_session_id is fixed at "1" and att_type is always "in";
			// only the token, event id and hall vary.
			nameValuePair.add(new BasicNameValuePair("att_time", ""));
			nameValuePair.add(new BasicNameValuePair("att_session_id", "1"));
			nameValuePair.add(new BasicNameValuePair("att_hall_name", hall));
			nameValuePair.add(new BasicNameValuePair("att_type", "in"));

			String jsonStr = sh.makeServiceCall(attendBeaconUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			try {

				// A parse failure or a missing status leaves status null, and onPostExecute then
				// does nothing. A missing msg after status has been read leaves status set.
				json = new JSONObject(jsonStr);
				status = json.getString("status");
				msg = json.getString("msg");

			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			// Only a status equal to "error", ignoring case, turns Bluetooth off. A null status or
			// any other value leaves Bluetooth as it is.
			if (status != null && status.equalsIgnoreCase("error")) {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				if (bluetoothAdapter.isEnabled()) {
					bluetoothAdapter.disable();

				}
			}
		}

	}

	/**
	 * Reports true when either the GPS or the network location provider is enabled. An exception
	 * from either check counts as that provider being off.
	 */
	public boolean isLocationServiceEnabled() {

		LocationManager lm = null;

		boolean gps_enabled = false, network_enabled = false;

		if (lm == null)

			lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		try {

			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

		} catch (Exception ex) {
		}

		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		} catch (Exception ex) {
		}
		if (gps_enabled || network_enabled)

			return true;
		else
			return false;
	}
}
