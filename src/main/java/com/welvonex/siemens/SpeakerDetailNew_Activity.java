/*
 * Shows one person's profile, taken from one of two serialized intent extras chosen by the
 * "fromActivity" extra. Each branch copies name, designation, company, description and image into
 * shared locals, so the view filling below does not depend on the source type. The photo is loaded
 * by Picasso from the attendee image path and cropped to a circle. A page-view event carries the
 * shown name.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.Picasso;
import com.welvonex.siemens.data.Speaker;
import com.welvonex.siemens.data.WallNotifications;
import com.welvonex.siemens.image.CirclePicassoTransform;
import com.welvonex.siemens.utility.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A speaker's profile. fromActivity "SpeakerList" hands a Speaker as "SpecificSpeaker";
 * "WallList" hands the wall post as "SpecificWallAttendee", whose sender is shown.
 */
public class SpeakerDetailNew_Activity extends Activity implements View.OnClickListener {

	private LinearLayout back_speaker_layout;
	private ImageView back_img_speaker;
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaker_detail);

		back_speaker_layout = (LinearLayout) findViewById(R.id.back_speaker_layout);
		back_speaker_layout.setOnClickListener(this);
		back_img_speaker = (ImageView) findViewById(R.id.back_img_speaker);
		back_img_speaker.setOnClickListener(this);

		String name, designation, company, description, image;
		// The literal is the receiver, so a missing fromActivity gives false instead of throwing.
		// Any value other than "WallList", in any case, reads the Speaker extra.
		if ("WallList".equalsIgnoreCase(getIntent().getStringExtra("fromActivity"))) {
			WallNotifications wall = (WallNotifications) getIntent().getSerializableExtra("SpecificWallAttendee");
			// The full name is joined with one space; a null part becomes the text "null" through
			// Java string concatenation, for example "first null".
			name = wall.getFirst_name() + " " + wall.getLast_name();
			designation = wall.getDesignation();
			company = wall.getCompany_name();
			description = wall.getDescription();
			// A wall post gives its sender's photo through getPhoto, while a Speaker gives
			// getAttendee_image; both are treated as a file name under the same image path.
			image = wall.getPhoto();
		} else {
			Speaker speaker = (Speaker) getIntent().getSerializableExtra("SpecificSpeaker");
			name = speaker.getFirst_name() + " " + speaker.getLast_name();
			designation = speaker.getDesignation();
			company = speaker.getCompany_name();
			description = speaker.getDescription();
			image = speaker.getAttendee_image();
		}

		((TextView) findViewById(R.id.speaker_detail_name)).setText(name);
		((TextView) findViewById(R.id.speaker_detail_designation)).setText(designation);
		((TextView) findViewById(R.id.speaker_detail_comp_name)).setText(company);
		((TextView) findViewById(R.id.speaker_detail_desc)).setText(description);

		Constants constant = new Constants();
		// The URL is WEBSERVICE_URL followed by ATTENDEE_IMAGE_URL and the file name, without
		// WEBSERVICE_FOLDER. user_pic_f shows until the load finishes.
		Picasso.with(this)
		.load(constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL + image)
		.placeholder(R.drawable.user_pic_f)
		.transform(new CirclePicassoTransform())
		.into((ImageView) findViewById(R.id.speaker_detail_thumbnail));

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Profile_Viewed_by", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			// The shown name goes with the event, so views are counted per speaker.
			props.put("Speaker_name", name);
			mixpanel.track("Speaker Detail Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back_speaker_layout || v == back_img_speaker) {
			finish();
			// Called after finish so the screen leaves with the pull-left and pull-right
			// animations instead of the default.
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}

	@Override
	protected void onDestroy() {
		// Sends the queued analytics events before the activity goes away.
		mixpanel.flush();
		super.onDestroy();
	}
}
