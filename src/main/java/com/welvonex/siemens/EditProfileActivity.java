/*
 * Edits the signed-in user's profile. onCreate fills eight form fields from the profile stored in
 * DBHelper and logs a page-load event. Save runs SaveProfile, which reads the trimmed fields on
 * the main thread in onPreExecute and posts them with the session token and event id. On a success
 * status it parses the profile from the reply. onPostExecute always shows the server's message;
 * only on success does it write the parsed profile to the database and close the screen. Cancel
 * and both back controls close without saving.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.UserProfileParser;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile form, filled from the stored profile. Save sends it to the server and stores the
 * profile the server answers with; the main screen's drawer header shows it on resume.
 */
public class EditProfileActivity extends Activity implements View.OnClickListener {

	private LinearLayout back_edit_profile_layout;
	private ImageView back_img_edit_profile;
	private EditText edit_first_name, edit_last_name, edit_designation, edit_company_name,
			edit_city, edit_mobile, edit_email, edit_description;
	private Button save_btn_profile, cancel_btn_profile;
	private ProgressDialog pDialog;

	/**
	 * Local store of the profile: read once in onCreate to fill the form, and written by
	 * SaveProfile after a successful save.
	 */
	private DBHelper welvonexDB;
	private SessionManagement session;
	private String editProfileUrl;
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);

		welvonexDB = new DBHelper(this);
		session = new SessionManagement(getApplicationContext());
		Constants constant = new Constants();
		editProfileUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.EDIT_PROFILE_URL;

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			props.put("EventId", session.getEventId());
			mixpanel.track("Edit Profile Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		back_edit_profile_layout = (LinearLayout) findViewById(R.id.back_edit_profile_layout);
		back_edit_profile_layout.setOnClickListener(this);
		back_img_edit_profile = (ImageView) findViewById(R.id.back_img_edit_profile);
		back_img_edit_profile.setOnClickListener(this);

		edit_first_name = (EditText) findViewById(R.id.edit_first_name_profile);
		edit_last_name = (EditText) findViewById(R.id.edit_last_name_profile);
		edit_designation = (EditText) findViewById(R.id.edit_designation_profile);
		edit_company_name = (EditText) findViewById(R.id.edit_company_name_profile);
		edit_city = (EditText) findViewById(R.id.edit_city_profile);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile_profile);
		edit_email = (EditText) findViewById(R.id.edit_email_profile);
		edit_description = (EditText) findViewById(R.id.edit_description_profile);

		save_btn_profile = (Button) findViewById(R.id.save_btn_profile);
		save_btn_profile.setOnClickListener(this);
		cancel_btn_profile = (Button) findViewById(R.id.cancel_btn_profile);
		cancel_btn_profile.setOnClickListener(this);

		// The form starts from the stored copy, so fields the user leaves alone are sent back with
		// their stored values, trimmed.
		UserProfile userData = welvonexDB.getUserProfile();
		edit_first_name.setText(userData.getFirst_name());
		edit_last_name.setText(userData.getLast_name());
		edit_designation.setText(userData.getDesignation());
		edit_company_name.setText(userData.getCompany_name());
		edit_city.setText(userData.getCity());
		edit_mobile.setText(userData.getMobile());
		edit_email.setText(userData.getEmail());
		edit_description.setText(userData.getDescription());
	}

	@Override
	public void onClick(View v) {
		if (v == save_btn_profile) {
			// Each tap starts a new SaveProfile; its non-cancelable dialog stays up until the
			// reply is handled.
			new SaveProfile().execute();
		} else if (v == cancel_btn_profile || v == back_edit_profile_layout || v == back_img_edit_profile) {
			finish();
			// Closing plays the slide-back animation, the same pair used after a successful save.
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}

	private class SaveProfile extends AsyncTask<Void, Void, Void> {

		/**
		 * Built in onPreExecute and sent in doInBackground. An AsyncTask instance runs only once,
		 * so the list is built once per save.
		 */
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		// The message stays as set here when no reply is read.
		String status = "", msg = "Unable to save profile";
		/**
		 * Set only when the reply's status is success, and onPostExecute reads it only in that
		 * case.
		 */
		UserProfile userData;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The form is read here, on the main thread.
			nameValuePair.add(new BasicNameValuePair("api_access_token", session.getAccessToken()));
			nameValuePair.add(new BasicNameValuePair("event_id", session.getEventId()));
			// Each value is trimmed, so " Sales " is sent as "Sales", and an empty field is sent
			// as an empty string.
			nameValuePair.add(new BasicNameValuePair("first_name", edit_first_name.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("last_name", edit_last_name.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("designation", edit_designation.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("company_name", edit_company_name.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("city", edit_city.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("mobile", edit_mobile.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("email", edit_email.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("description", edit_description.getText().toString().trim()));

			pDialog = new ProgressDialog(EditProfileActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			String jsonStr = sh.makeServiceCall(editProfileUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					status = jsonObj.getString("status");
					msg = jsonObj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The profile is parsed from the same reply only on a success status, so a failed save
			// leaves userData null.
			if (status.equalsIgnoreCase("success")) {
				userData = new UserProfileParser().UserData_Parser(jsonStr);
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
			// The message appears in both outcomes; with no readable reply it is the default text
			// set on the field.
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
			if (status.equalsIgnoreCase("success")) {
				// The database gets the profile as the server returned it, not the form values,
				// and the screen closes only after that write.
				welvonexDB.updateUserData(userData);
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Sends queued analytics events, and dismisses a dialog still showing so it does not
		// outlive the activity.
		mixpanel.flush();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroy();
	}
}
