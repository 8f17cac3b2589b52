/*
 * Shows in a WebView a page whose address is the URL of the first menu entry, fetched from the
 * server and cached in SQLite. onCreate records a page-load analytics event, configures the
 * WebView and, only when a network is reported, starts GetMenuDetails and shows the page-loading
 * dialog; offline it shows a toast and loads nothing. The task posts to the menu service, replaces
 * the stored menu rows when the reply is not empty, reads the stored rows back and takes the first
 * row's URL. onPostExecute then loads that URL, and the WebView client closes the loading dialog
 * when the page finishes.
 */
package com.welvonex.siemens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.data.MenuList;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.MenuParser;
import com.welvonex.siemens.utility.ConnectionDetector;
import com.welvonex.siemens.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Credit_Score_Activity extends Activity implements
		View.OnClickListener {

	/**
	 * url stays an empty string until a stored menu row gives the page's address.
	 */
	private String url = "";
	/**
	 * Menu service address built in onCreate from the Constants pieces.
	 */
	private String getMenuUrl;
	/**
	 * pDialog covers page loading and is closed by onPageFinished or for an empty url; pDialog1
	 * covers only the menu fetch; pDialogDownload is declared here but given no value in this
	 * class.
	 */
	private ProgressDialog pDialog,pDialogDownload,pDialog1;
	private MenuParser menuParser;
	private ArrayList<MenuList> menuList = new ArrayList<MenuList>();
	private List<MenuList> menuDBList;

	private ImageView back_edt_survey;
	private SQLiteDatabase db;
	private WebView browser;
	private DBHelper welvonexDB;
    private ConnectionDetector cd;
	Constants constant;

    MixpanelAPI mixpanel;
	private LinearLayout back_edt_survey_layout;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey);

        String projectToken = Constants.PROJECT_TOKEN;
        mixpanel =  MixpanelAPI.getInstance(getApplicationContext(), projectToken);

        /*time  when activity loads*/
        try {
            JSONObject props = new JSONObject();
            props.put("Name", MainActivity.sname);
            props.put("Designation", MainActivity.sdesig);
            props.put("Email", MainActivity.semail);
            props.put("City", MainActivity.scity);

            mixpanel.track("My Credit Score Page Loaded", props);
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

		back_edt_survey = (ImageView) findViewById(R.id.back_edt_survey);
		back_edt_survey.setOnClickListener(this);

		back_edt_survey_layout = (LinearLayout) findViewById(R.id.back_edt_survey_layout);
		back_edt_survey_layout.setOnClickListener(this);

		browser = (WebView) findViewById(R.id.webviewSponsors);

		cd = new ConnectionDetector(getApplicationContext());

		welvonexDB = new DBHelper(this);
		db = welvonexDB.getWritableDatabase();

		constant = new Constants();
		getMenuUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.GET_MENU_LIST;

		// The task's onPostExecute runs on the main thread after onCreate returns, so the WebView
		// settings and client below are in place before loadUrl is called.
		if (cd.isConnectingToInternet()) {
			new GetMenuDetails().execute();
		} else {
			Toast.makeText(getApplicationContext(), "No Network", Toast.LENGTH_SHORT).show();
		}
		browser.getSettings().setLoadsImagesAutomatically(true);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Always created, but shown only when online; offline it stays hidden and onPageFinished
		// has nothing visible to close.
		pDialog = new ProgressDialog(this,
				R.style.Base_Theme_AppCompat_Dialog_Alert);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);

		if (cd.isConnectingToInternet()) {
			pDialog.show();
		}

		// The null check matters because onPostExecute may already have cleared pDialog for an
		// empty url, and onPageFinished can fire more than once for one page.
		browser.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
			}
		});

	}

	private class GetMenuDetails extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Not cancelable, so the page stays blocked until the fetch ends and onPostExecute
			// dismisses it.
			pDialog1 = new ProgressDialog(My_Credit_Score_Activity.this,
					R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog1.setMessage("Please wait...");
			pDialog1.setCancelable(false);
			pDialog1.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ServiceHandler sh = new ServiceHandler();

			// The menu request carries no parameters; it is still sent as a POST.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			String jsonStr = sh.makeServiceCall(getMenuUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			menuParser = new MenuParser();
			menuList = menuParser.Menu_Parser(jsonStr);

			// Clearing before inserting leaves only the latest server list in the menu table; a
			// fetch that brings no menu keeps the stored one.
			if (!menuList.isEmpty()) {
				welvonexDB.clearMenuTable();
				welvonexDB.insertMenuData(menuList, db);
			}

			// db is reassigned to the readable handle after the inserts used the writable one.
			db = welvonexDB.getReadableDatabase();

			// The stored list is read back rather than the parsed reply, so an empty reply still
			// uses the previously stored menu.
			menuDBList = welvonexDB.getMenuList();
			// Only the first stored menu row is used; with an empty menu table url stays empty.
			if (!menuDBList.isEmpty()) {
				url = menuDBList.get(0).getUrl();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (pDialog1 != null) {
				pDialog1.dismiss();
				pDialog1 = null;
			}
			// Runs on the main thread after doInBackground has set url. With no page to load, the
			// page dialog goes too.
			if (url.length() == 0 && pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			browser.loadUrl(url);

			Log.d("Created URL : ", ">>>>> " + getMenuUrl);
		}
	}

	@Override
	public void onClick(View v) {
		// Both back views finish the page and play a slide-out animation.
		if (v == back_edt_survey || v == back_edt_survey_layout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left,
					R.anim.pull_out_right);

		}
	}

    @Override
    protected void onDestroy() {
        // Queued analytics events are flushed before the database helper is closed.
        mixpanel.flush();
        welvonexDB.close();
        super.onDestroy();
    }
}
