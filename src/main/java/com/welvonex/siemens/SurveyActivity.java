/*
 * Shows a survey web page inside a WebView. The page address arrives as the surveyUrl extra of the
 * starting intent. onCreate logs a Mixpanel page-load event, loads the address with JavaScript
 * enabled and shows a non-cancelable wait dialog, which the WebViewClient closes when a page
 * finishes. The back controls end the activity, and onDestroy flushes queued Mixpanel events.
 */
package com.welvonex.siemens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.data.Events;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.utility.Constants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyActivity extends Activity implements View.OnClickListener {

	private ImageView back_edt_survey;
	private LinearLayout back_edt_survey_layout;
	private WebView browser;

	/**
	 * Overwritten in onCreate by the intent extra, so this placeholder is never loaded.
	 */
	private String url = " ";
	private ProgressDialog pDialog, pDialogDownload;
	TextView emptytext;
	LinearLayout linempty;

	// For Database Handling 
	private DBHelper welvonexDB;
	private SQLiteDatabase db;
	private List<Events> eventsDBList;

	MixpanelAPI mixpanel;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey);

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);

		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);		
			mixpanel.track("Survey Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}	


		Intent myIntent = getIntent();
		// getString returns null when the extra is absent; the null check below then keeps the
		// dialog hidden, since only a finished page can dismiss it.
		url = myIntent.getExtras().getString("surveyUrl");


		back_edt_survey = (ImageView) findViewById(R.id.back_edt_survey);
		back_edt_survey.setOnClickListener(this);

		back_edt_survey_layout = (LinearLayout) findViewById(R.id.back_edt_survey_layout);
		back_edt_survey_layout.setOnClickListener(this);

		
		
		browser = (WebView) findViewById(R.id.webviewSponsors);
		emptytext = (TextView) findViewById(R.id.emptytext);
		linempty = (LinearLayout) findViewById(R.id.linempty);
		browser.getSettings().setLoadsImagesAutomatically(true);
		browser.getSettings().setJavaScriptEnabled(true);
		
		browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		

		// Page callbacks arrive on the UI thread after onCreate returns, so the client attached
		// below still receives onPageFinished for this load.
		browser.loadUrl(url);    

		pDialog = new ProgressDialog(this,R.style.Base_Theme_AppCompat_Dialog_Alert);				
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		
		
		if(url != null)
			pDialog.show();

		// Any custom WebViewClient also keeps link navigation inside this WebView instead of
		// passing it to a browser app.
		browser.setWebViewClient(new WebViewClient()
		{
			 
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Setting the field to null after the first dismissal makes later page-finished
				// calls, such as after redirects or link taps, skip the dialog.
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
			}
		});



	}

	@Override
	public void onClick(View v) {
		if (v == back_edt_survey || v == back_edt_survey_layout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left,
					R.anim.pull_out_right);
		}

	}

	@Override
	protected void onDestroy() {
		// Flush sends the events queued by track before the activity goes away.
		mixpanel.flush();
		super.onDestroy();
	}
}
