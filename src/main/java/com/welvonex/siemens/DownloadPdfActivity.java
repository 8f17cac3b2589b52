/*
 * Shows an event's downloadable documents grouped by category and opens a chosen one in
 * GalleryDetailActivity. onCreate reads the access token and event id from the session, logs a
 * page-load event to Mixpanel and, when online, starts GetDownloadDetails, which posts to the
 * download-list service and fills the category spinner. Each spinner selection runs
 * GetDownloadListDetails. It fetches the list again and fills downloadSpecificList with only the
 * rows whose category name matches the selected text; that list backs the ListView, and item
 * clicks index into it. After a permission grant, DownloadFileFromURL streams a file from the
 * floor-plan folder URL to external storage while showing a progress dialog.
 */
package com.welvonex.siemens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.adapters.DownloadListAdapter;
import com.welvonex.siemens.data.Downloads;
import com.welvonex.siemens.data.DownloadsCategory;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.DownloadsParser;
import com.welvonex.siemens.utility.ConnectionDetector;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPdfActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private LinearLayout back_download_layout;
	private ImageView back_img_download;
	/**
	 * Base URL for a single file download; onRequestPermissionsResult appends pdfName to it before
	 * starting DownloadFileFromURL.
	 */
	String downloadPdfUrl = new Constants().WEBSERVICE_URL + "uploads/events/floorplan/";
	Constants constant;

	private String pdfName;
	private ProgressDialog pDialog;
	ProgressDialog pDialogDownload;
	private ListView download_list;
	private ConnectionDetector cd;
	private SQLiteDatabase db;
	private DBHelper dbHelper;
	private DBHelper welvonexDB;
	private Spinner documentcat_list_spinner;

	private SessionManagement session;

	private String api_access_token, getDownloadUrl = "", EventId;

	private DownloadsParser downloadParser;
	/**
	 * Full document list from the latest response. Each list task replaces it on its worker
	 * thread, and it is read later in onPostExecute on the main thread.
	 */
	private ArrayList<Downloads> downloadList = new ArrayList<Downloads>();

	/**
	 * Rows for the selected category only. It is cleared and refilled in place, so a row position
	 * in the ListView is also an index into this list for the click handler.
	 */
	ArrayList<Downloads> downloadSpecificList = new ArrayList<Downloads>();

	/**
	 * Categories in parser order, so spinner position i shows the name of entry i.
	 */
	private ArrayList<DownloadsCategory> downloadCatList = new ArrayList<DownloadsCategory>();

	private DownloadListAdapter adapter;
	/**
	 * Text of the selected spinner entry, compared case-insensitively with each document's
	 * category name.
	 */
	String item = "";

	MixpanelAPI mixpanel;

	/**
	 * Sets up session values, analytics, views and listeners. It then loads categories only when a
	 * connection is detected; offline, the spinner stays empty and no list is fetched.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_pdf);

		cd = new ConnectionDetector(getApplicationContext());

		/*
		 * DB Initilization
		 */
		welvonexDB = new DBHelper(this);
		db = welvonexDB.getWritableDatabase();

		session = new SessionManagement(getApplicationContext());

		api_access_token = session.getAccessToken();
		EventId = session.getEventId();

		constant = new Constants();

		// Service endpoint shared by both list tasks; each of them posts the same token and event
		// id to it.
		getDownloadUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.DOWNLOAD_LIST_URL;

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(this.getApplicationContext(),
				projectToken);

		// JSONObject.put throws JSONException, so a failure here is only logged and the page-load
		// event is skipped.
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			props.put("EventId", EventId);
			mixpanel.track("Download Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		back_img_download = (ImageView) findViewById(R.id.back_img_download);
		back_img_download.setOnClickListener(this);

		back_download_layout = (LinearLayout) findViewById(R.id.back_download_layout);
		back_download_layout.setOnClickListener(this);

		documentcat_list_spinner = (Spinner) findViewById(R.id.documentcat_list_spinner);
		documentcat_list_spinner.setOnItemSelectedListener(this);

		download_list = (ListView) findViewById(R.id.download_list);
		download_list.setScrollingCacheEnabled(false);
		download_list.setAnimationCacheEnabled(false);

		// GetDownloadDetails fills the spinner. Setting its adapter selects the first category,
		// which triggers onItemSelected and then the filtered list load.
		if (cd.isConnectingToInternet()) {
			new GetDownloadDetails().execute();
		}

		download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position from the click is used directly on downloadSpecificList, the same
				// list handed to the adapter, so the extras describe the tapped row.
				Intent galleryDetail = new Intent(DownloadPdfActivity.this,
						GalleryDetailActivity.class);
				galleryDetail.putExtra("specificImageName",
						downloadSpecificList.get(position).getFile_name());
				galleryDetail.putExtra("specificImageTitle",
						downloadSpecificList.get(position).getName());
				galleryDetail.putExtra("DocumentId",
						downloadSpecificList.get(position).getId());
				galleryDetail.putExtra("Checkflag", "Document");
				startActivity(galleryDetail);

			}

			private int checkSelfPermission(String string) {
				return 0;
			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first requested permission's result is looked at.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			Log.v("TAG",
					"Permission: " + permissions[0] + "was "
							+ grantResults[0]);
			// The file name comes from pdfName, appended to the floor-plan folder URL.
			new DownloadFileFromURL()
					.execute(downloadPdfUrl + pdfName);

		}
	}

	@Override
	public void onClick(View v) {

		// Both the back arrow and its surrounding layout close the activity.
		if (v == back_download_layout || v == back_img_download) {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Sends queued Mixpanel events and closes the database helper opened in onCreate.
		mixpanel.flush();
		welvonexDB.close();
		super.onDestroy();
	}

	private class GetDownloadDetails extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(DownloadPdfActivity.this,
					R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs on the worker thread, so the network call and parsing stay off the UI thread.
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token",
					api_access_token));
			nameValuePair.add(new BasicNameValuePair("event_id", EventId));
			String jsonStr = sh.makeServiceCall(getDownloadUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			/* Code for the Parsing of the list response */
			downloadParser = new DownloadsParser();
			// Both parsers read the same response string, one for the documents and one for the
			// categories.
			downloadList = downloadParser.DownloadsList_Parser(jsonStr);
			downloadCatList = downloadParser.DownloadsCatList_Parser(jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog != null) {
				pDialog.dismiss();
				// Making the Progress Dialog null
				pDialog = null;
			}

			ArrayList<String> list = new ArrayList<String>();

			// Builds the spinner labels in category order; an empty or unparsed response gives an
			// empty spinner.
			for (int i = 0; i < downloadCatList.size(); i++) {
				list.add(downloadCatList.get(i).getCat_name());
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					DownloadPdfActivity.this,
					android.R.layout.simple_spinner_item, list);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			documentcat_list_spinner.setAdapter(dataAdapter);

			Log.d("Created URL : ", ">>>>> " + getDownloadUrl);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Selecting a category refetches the whole list rather than reusing downloadList, and then
		// filters it on this text.
		item = parent.getItemAtPosition(position).toString();

		if (cd.isConnectingToInternet()) {
			new GetDownloadListDetails().execute();
		} else {
			Toast.makeText(getBaseContext(), "No Internet Connection",
					Toast.LENGTH_SHORT).show();
		}

	}

	private class GetDownloadListDetails extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(DownloadPdfActivity.this,
					R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token",
					api_access_token));
			nameValuePair.add(new BasicNameValuePair("event_id", EventId));
			String jsonStr = sh.makeServiceCall(getDownloadUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			/* Code for the Parsing of the list response */
			downloadParser = new DownloadsParser();
			// Only the document list is reparsed here; the categories and the spinner are left as
			// they were.
			downloadList = downloadParser.DownloadsList_Parser(jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog != null) {
				pDialog.dismiss();
				// Making the Progress Dialog null
				pDialog = null;
			}

			/* Checking the response data into downloadSpecificList List View */

			downloadSpecificList.clear();

			// Example: with item "Brochures", a row whose category is "brochures" matches and is
			// copied, while other categories are skipped.
			for (int i = 0; i < downloadList.size(); i++) {
				if (downloadList.get(i).getCat_name().equalsIgnoreCase(item)) {
					// Copies these six fields into a fresh Downloads object instead of adding the
					// parsed one.
					Downloads downTempList = new Downloads();
					downTempList.setEvent_id(downloadList.get(i).getEvent_id());
					downTempList.setId(downloadList.get(i).getId());
					downTempList.setFile_name(downloadList.get(i).getFile_name());

					downTempList.setName(downloadList.get(i).getName());
					downTempList
							.setDownloads_cat_id(downloadList.get(i)
									.getDownloads_cat_id());
					downTempList.setCat_name(downloadList.get(i).getCat_name());
					downloadSpecificList.add(downTempList);
				}
			}

			// A new adapter is made for each selection. The empty view appears when no document
			// matches the category.
			adapter = new DownloadListAdapter(DownloadPdfActivity.this,
					downloadSpecificList);
			download_list.setAdapter(adapter);
			download_list.setEmptyView(findViewById(android.R.id.empty));

			Log.d("Created URL : ", ">>>>> " + getDownloadUrl);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		/**
		 * Starts false and is set only in the catch block. onPostExecute reads it on the main
		 * thread after doInBackground has returned.
		 */
		boolean failed;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialogDownload = new ProgressDialog(DownloadPdfActivity.this);
			pDialogDownload.setMessage("Downloading file. Please wait...");
			pDialogDownload.setIndeterminate(false);
			pDialogDownload.setMax(100);
			pDialogDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialogDownload.show();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			InputStream input = null;
			OutputStream output = null;
			try {
				// The URL is the first and only argument passed to execute.
				URL url = new URL(f_url[0]);
				// This connection supplies the content length. The bytes themselves are read
				// through url.openStream below.
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file
				input = new BufferedInputStream(url.openStream(),
						8192);

				// Output stream to write file
				File folder = new File(Environment
						.getExternalStorageDirectory().toString()
						+ "/Acme/Downloads");

				// mkdirs also creates the missing parent folder. If the directory still cannot be
				// made, the FileOutputStream call throws and the download counts as failed.
				if (!folder.exists()) {
					folder.mkdirs();
				}

				// FileOutputStream truncates an existing file with the same name, so a repeat
				// download replaces it.
				output = new FileOutputStream(Environment
						.getExternalStorageDirectory().toString()
						+ "/Acme/Downloads/" + pdfName);

				// Reads in chunks of up to 1024 bytes; each chunk publishes one progress update
				// before it is written.
				byte data[] = new byte[1024];

				long total = 0;

				// count is a field of this task, and read returns -1 at end of stream. total is a
				// long, so total * 100 does not overflow int on large files. For example, 512 of
				// 2048 bytes gives 25. getContentLength returns -1 when the server sends no
				// length, and the progress then stays at 0.
				while ((count = input.read(data)) != -1) {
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
					// Output is closed before input. Exceptions while closing are swallowed, so
					// they do not set failed.
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (Exception e) {
				}
			}

			// The result is unused; onPostExecute relies on failed instead.
			return null;
		}

		/**
		 * Updating progress bar
		 * */
		int count;

		/**
		 * Runs on the main thread and parses the percent string published from the loop.
		 */
		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialogDownload.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			pDialogDownload.setProgress(0);
			pDialogDownload.dismiss();

			// The long toast reports success or failure from the failed flag; a failure partway
			// through can leave a partial file in the folder.
			Toast.makeText(DownloadPdfActivity.this, failed ? "Download failed" :
					"Download completed- check folder Acme/Downloads",
					Toast.LENGTH_LONG).show();

		}

	}

}
