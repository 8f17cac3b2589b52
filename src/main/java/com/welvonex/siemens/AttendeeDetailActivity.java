/*
 * Shows one attendee's profile inside the event app and lets the signed-in user message, bookmark
 * or email-share that person. onCreate reads the caller's "fromActivity" and "whoCame" extras and
 * pulls a serialized Attendees, Bookmarked or WallNotifications object from the intent. It fills
 * the views from that object and records the target's id and type in subject_id_ and
 * subject_type_. Those two fields, plus the event id and an access token, are what the three
 * AsyncTasks post: SendMessageAttendee from the message dialog, SaveShareAttendee from the save
 * control, and Push_Analytics at the end of onCreate. Mixpanel receives page-view and message-sent
 * events, and one ProgressDialog field is shared by the two user-triggered tasks.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.data.Attendees;
import com.welvonex.siemens.data.Bookmarked;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.data.WallNotifications;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.image.CirclePicassoTransform;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.utility.ConnectionDetector;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for its own controls; onClick tells them apart by comparing
 * the clicked view with the stored fields, while the message dialog's buttons use their own
 * listeners.
 */
public class AttendeeDetailActivity extends Activity implements View.OnClickListener {
	
	TextView txt_start_time_dialog,txt_end_time_dialog,txtheader1, txtheader2, attendee_detail_Ans1, attendee_detail_Ans2;
	/**
	 * Shared by SendMessageAttendee and SaveShareAttendee; each onPreExecute replaces it, and
	 * onPause and onDestroy dismiss whichever one is current.
	 */
	private ProgressDialog pDialog;
	EditText setUpMessage;
	Editable value;
	TextView send_txt,setup_txt,share_text,save_text;
	
	ImageView sendMessage;
	FrameLayout shareAttendee;
	private Typeface typeFace;
	
	/**
	 * Only one of these three holds data per screen, depending on fromActivity: Attendees for the
	 * attendee and notification lists, Bookmarked for the saved list, WallNotifications for the
	 * wall.
	 */
	Attendees specificAttendee;
	Bookmarked bookmarksList;
	WallNotifications specificAttendeeFromWall;
	FrameLayout saveAttendee;
	
	SessionManagement session;
	ConnectionDetector cd;
	
	View save_view;
	/**
	 * sendName is the displayed full name; it is shown in the message dialog, sent to Mixpanel and
	 * compared with the user's own name to decide whether sending is offered.
	 */
	String startTime = "",endTime="",sendName;
	
	String sendMsgUrl = "",saveAttendeeUrl="";
	
	private String accessToken;
	private SQLiteDatabase db1;
	private DBHelper welvonexDB1;
	
	Constants constant = new Constants();
	String event_id_;
	private String analytic_msg_url;
	ArrayList<UserProfile> userData;
	
	/**
	 * Overwritten in initializeGUI from the "fromActivity" extra; the branches in onCreate match
	 * it case-insensitively against four list names.
	 */
	String fromActivity = ""; 
	
	LinearLayout send_attendee_layout,setup_meeting_layout;
	
	ImageView setMeeting;
	
	LinearLayout back_attendee_detail;
	
	private ImageView back_img_attendee ;
	
	/**
	 * subject_id_ and subject_type_ identify the viewed person for all three server calls; type_
	 * and transaction_type_ are only used by the save request.
	 */
	String api_access_token_ = "", subject_id_ = "", subject_type_ = "", type_ = "",transaction_type_="";
	
	ImageView attendee_thumbnail;
	
	String image_url = "";
	
	TextView attendee_detail_header;
	TextView attendee_name, attendee_designation, attendee_comp_name, attendee_city, attendee_detail_desc, attendee_arnumber;
	
	String sendMsg = "";
	
	MixpanelAPI mixpanel;
	
	/**
	 * whoCame, read from the "whoCame" extra, only matters in the wall branch, where "object" or
	 * "subject" picks which side of the wall item is shown.
	 */
	String setUpMeetingMsg = "", whoCame = "";
	
	String attendeeName = "";
	
	String attendeeId = "";
	String shareName = "";
	/**
	 * The signed-in user's own "first last" name from the local profile table, used for the
	 * own-profile check and not sent anywhere.
	 */
	String attendeeNameSend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendee_detail);
		// Mixpanel is set up first so the page-load event further down in this method can be
		// tracked.
		String projectToken = Constants.PROJECT_TOKEN;
	    mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
	    
		// The helper stays open for the activity's lifetime because later clicks and the save task
		// read the user profile through it; onDestroy closes it.
		welvonexDB1 = new DBHelper(this);
		db1 = welvonexDB1.getReadableDatabase();
		attendeeNameSend =welvonexDB1.getUserProfile().getFirst_name()+" "+ welvonexDB1.getUserProfile().getLast_name();
		session = new SessionManagement(getApplicationContext());	
		accessToken = session.getAccessToken();
		event_id_ = session.getEventId();
		
		// Must run before the branches below: it binds every TextView they fill and reads the
		// fromActivity and whoCame extras they test.
		initializeGUI();
				
		// Each endpoint URL is the shared base plus folder plus an endpoint path; the three tasks
		// read these fields from their background threads.
		sendMsgUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.SEND_MESSAGE;
		saveAttendeeUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.SAVE_SHARE_SOCIAL;
		
		analytic_msg_url = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + Constants.PUSH_ANALYTICS;
		// This first check stands alone; the saved-list check that follows starts its own
		// if/else-if chain covering the wall and notification lists.
		if(fromActivity.equalsIgnoreCase("AttendeesList"))
		{
			specificAttendee = new Attendees();
			// The placeholder object built just above is replaced by the deserialized extra.
			specificAttendee = (Attendees)getIntent().getSerializableExtra("SpecificAttendee");
			sendName = specificAttendee.getFirst_name()+" "+specificAttendee.getLast_name();
			
			// The image URL is the base URL plus the image folder plus the file name stored on the
			// attendee; Picasso loads it further down.
			image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL +specificAttendee.getAttendee_image();
			
			attendee_name.setText(sendName);
			
			attendee_designation.setText(specificAttendee.getAttendee_designation());

			attendee_comp_name.setText(specificAttendee.getAttendee_company());

			attendee_city.setText(specificAttendee.getAttendee_city());
			
			attendee_detail_desc.setText(specificAttendee.getAttendee_description());
			
			shareName = sendName;
				
			subject_id_ = specificAttendee.getAttendee_id();
			subject_type_ = specificAttendee.getAttendee_type();
			
		}
		
		if(fromActivity.equalsIgnoreCase("SavedAttendeesList"))
		{
			// A bookmarked profile is already saved, so the save control is disabled and dimmed to
			// half opacity; initializeGUI had just set it enabled at full opacity.
			saveAttendee.setClickable(false);
			saveAttendee.setEnabled(false);
			save_view.setAlpha(0.5f);
			
			bookmarksList = new Bookmarked();
			bookmarksList = (Bookmarked)getIntent().getSerializableExtra("SpecificAttendee");
			sendName = bookmarksList.getFirst_name()+" "+bookmarksList.getLast_name();
			
			image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL +bookmarksList.getAttendee_image();
			
			attendeeName = bookmarksList.getFirst_name()+" "+bookmarksList.getLast_name();
			shareName = bookmarksList.getFirst_name()+" "+bookmarksList.getLast_name();
			attendee_name.setText(bookmarksList.getFirst_name()+" "+bookmarksList.getLast_name());
			
			attendee_designation.setText(bookmarksList.getDesignation());

			attendee_comp_name.setText(bookmarksList.getCompany_name());

			attendee_city.setText(bookmarksList.getAttendee_city());

			attendee_detail_desc.setText(bookmarksList.getDescription());

			subject_id_ = bookmarksList.getAttendee_id();
			subject_type_ = bookmarksList.getAttendee_type();
			
		}
		
		else if(fromActivity.equalsIgnoreCase("WallList"))
		{
			specificAttendeeFromWall = new WallNotifications();
			specificAttendeeFromWall = (WallNotifications)getIntent().getSerializableExtra("SpecificWallAttendee");
			// On the wall the sent name and the shown name come from different getters: sendName
			// uses the item's attendee name, while the name view uses first and last or receiver
			// names.
			sendName = specificAttendeeFromWall.getAttendee_name();
			shareName = sendName;

			attendeeName = specificAttendeeFromWall.getFirst_name()+" "+specificAttendeeFromWall.getLast_name();
			
			image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL +specificAttendeeFromWall.getPhoto();
			
			// "object" shows the item's object person and targets its object id and type;
			// "subject" shows the receiver fields but targets the subject id and type. Any other
			// value leaves the name views as laid out and subject_id_ and subject_type_ as empty
			// strings.
			if(whoCame.equalsIgnoreCase("object"))
			{
				attendee_name.setText(specificAttendeeFromWall.getFirst_name()+" "+specificAttendeeFromWall.getLast_name());
				
				attendee_designation.setText(specificAttendeeFromWall.getDesignation());

				attendee_comp_name.setText(specificAttendeeFromWall.getCompany_name());

				attendee_detail_desc.setText(specificAttendeeFromWall.getDescription());
				
				subject_id_ = specificAttendeeFromWall.getObject_id();
				subject_type_ = specificAttendeeFromWall.getObject_type();
			}
			
			else if(whoCame.equalsIgnoreCase("subject"))
			{
				attendee_name.setText(specificAttendeeFromWall.getReceiver_first_name()+" "+specificAttendeeFromWall.getReceiver_last_name());
				
				attendee_designation.setText(specificAttendeeFromWall.getReceiver_designation());

				attendee_comp_name.setText(specificAttendeeFromWall.getReceiver_company_name());

				attendee_detail_desc.setText(specificAttendeeFromWall.getDescription());
				
				subject_id_ = specificAttendeeFromWall.getSubject_id();
				subject_type_ = specificAttendeeFromWall.getSubject_type();
			}
			
		}
		
		else if(fromActivity.equalsIgnoreCase("NotificationList"))
		{
			// Same handling as the attendee-list branch, reading an Attendees extra under the same
			// "SpecificAttendee" key.
			specificAttendee = new Attendees();
			specificAttendee = (Attendees)getIntent().getSerializableExtra("SpecificAttendee");
			sendName = specificAttendee.getFirst_name()+" "+specificAttendee.getLast_name();
			
			image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL +specificAttendee.getAttendee_image();
			
			attendee_name.setText(sendName);
			
			attendee_designation.setText(specificAttendee.getAttendee_designation());

			attendee_comp_name.setText(specificAttendee.getAttendee_company());

			attendee_city.setText(specificAttendee.getAttendee_city());
			
			attendee_detail_desc.setText(specificAttendee.getAttendee_description());
			
			shareName = sendName;
				
			subject_id_ = specificAttendee.getAttendee_id();
			subject_type_ = specificAttendee.getAttendee_type();
			
		}
		
		// Viewer details come from static fields on MainActivity; a failure while building the
		// properties is only logged and skips the tracking call.
		try{
	        JSONObject props = new JSONObject();
	        props.put("Profile_Viewed_by", MainActivity.sname);
	        props.put("Designation", MainActivity.sdesig);
	        props.put("Email", MainActivity.semail);
	        props.put("City", MainActivity.scity);
	        props.put("Attendee_name", sendName);
	        props.put("EventID", event_id_);
	        
	        mixpanel.track("Attendee Detail Page Loaded", props);
	    }catch(JSONException e){
	        Log.e("MYAPP", "Unable to add properties to JSONObject", e);
	      }
		
		 // Hide the send option when viewing one's own profile
		 if(sendName.equalsIgnoreCase(attendeeNameSend)){
			 
// The comparison ignores case, so the same first and last name in any casing counts as one's own
// profile; INVISIBLE keeps the space the layout reserved for the control.
send_attendee_layout.setVisibility(View.INVISIBLE);
		 }else{
			 send_attendee_layout.setVisibility(View.VISIBLE);
		 }
		
		// Picasso shows the user_pic_f drawable until the download finishes and crops the result
		// to a circle before placing it in the thumbnail.
		Picasso.with(this)
		.load(image_url)
		.placeholder(R.drawable.user_pic_f)
		.transform(new CirclePicassoTransform())
		.into(attendee_thumbnail);
		
		// Every save request from this screen is sent with transaction type "Social".
		transaction_type_ = "Social";
		
		// These two controls are bound here, after the branches have filled the names and subject
		// fields, rather than in initializeGUI.
		sendMessage = (ImageView)findViewById(R.id.attendee_detail_send_message);
		shareAttendee = (FrameLayout)findViewById(R.id.attendee_detail_share_attendee);
		
		sendMessage.setOnClickListener(this);
		shareAttendee.setOnClickListener(this);
		
		// Started last so subject_id_ and subject_type_ are already set when the background post
		// reads them; its result is not shown to the user.
		new Push_Analytics().execute();
	}
	
	/**
	 * Binds views, applies the bundled Futura font to each text view, wires the back and save
	 * controls and copies the two routing extras into fields.
	 */
	private void initializeGUI()
	{

cd = new ConnectionDetector(getApplicationContext());
		
		save_view = findViewById(R.id.save_view);
		
		back_attendee_detail = (LinearLayout) findViewById(R.id.back_attendee_detail);
		back_attendee_detail.setOnClickListener(this);
		 back_img_attendee = (ImageView) findViewById(R.id.back_img_attendee);
		 back_img_attendee.setOnClickListener(this);
		
		saveAttendee = (FrameLayout)findViewById(R.id.attendee_detail_save_attendee);
		saveAttendee.setOnClickListener(this);
		// Resets the save control to its active look; onCreate dims it again for the saved-list
		// case.
		saveAttendee.setClickable(true);
		saveAttendee.setEnabled(true);
		save_view.setAlpha(1.0f);
		
		send_attendee_layout = (LinearLayout)findViewById(R.id.send_attendee_layout);
		send_attendee_layout.setOnClickListener(this);

		setup_meeting_layout = (LinearLayout)findViewById(R.id.setup_meeting_layout);
		
		// getExtras() is read directly, so this screen expects to be started with an extras
		// bundle.
		fromActivity = getIntent().getExtras().getString("fromActivity");
		
		whoCame = getIntent().getExtras().getString("whoCame");
		
		// Loaded once from assets and reused for every text view here and in the message dialog.
		typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/FuturaStd-Medium.ttf");
		
		attendee_thumbnail = (ImageView) findViewById(R.id.attendee_detail_thumbnail);
		
		attendee_detail_header = (TextView) findViewById(R.id.attendee_detail_header);
		attendee_detail_header.setTypeface(typeFace);
		save_text = (TextView)findViewById(R.id.save_text);
		save_text.setTypeface(typeFace);
		
		TextView send_exh = (TextView) findViewById(R.id.send_exh);
		send_exh.setTypeface(typeFace);
		
		share_text = (TextView)findViewById(R.id.share_text);
		share_text.setTypeface(typeFace);
		
		send_txt = (TextView)findViewById(R.id.send_txt);
		send_txt.setTypeface(typeFace);
		
		setup_txt = (TextView)findViewById(R.id.setup_txt);
		setup_txt.setTypeface(typeFace);
		
		attendee_name = (TextView) findViewById(R.id.attendee_detail_name);
		attendee_name.setTypeface(typeFace);
		attendee_designation = (TextView) findViewById(R.id.attendee_detail_designation);
		attendee_designation.setTypeface(typeFace);
		attendee_comp_name = (TextView) findViewById(R.id.attendee_detail_comp_name);
		attendee_comp_name.setTypeface(typeFace);
		attendee_city = (TextView) findViewById(R.id.attendee_detail_city);
		attendee_city.setTypeface(typeFace);
		attendee_detail_desc = (TextView) findViewById(R.id.attendee_detail_desc);
		attendee_detail_desc.setTypeface(typeFace);
		
		attendee_arnumber = (TextView) findViewById(R.id.attendee_arn_number);
		attendee_arnumber.setTypeface(typeFace);
		// The number field is bound and styled but hidden.
		attendee_arnumber.setVisibility(View.GONE);
		
		txtheader1 = (TextView) findViewById(R.id.txtheader1);
		txtheader1.setTypeface(typeFace);
		txtheader2 = (TextView) findViewById(R.id.txtheader2);
		txtheader2.setTypeface(typeFace);
		
		attendee_detail_Ans1 = (TextView) findViewById(R.id.attendee_detail_Ans1);
		attendee_detail_Ans1.setTypeface(typeFace);
		attendee_detail_Ans2 = (TextView) findViewById(R.id.attendee_detail_Ans2);
		attendee_detail_Ans2.setTypeface(typeFace);
		
			
	}

	@Override
	public void onClick(View v) 
	{
		if(v == send_attendee_layout)
		{
			messageDialog("message",sendName,this);
		}
		
		else if(v == setup_meeting_layout)
		{
			// Setting up a meeting has no action here
		}
		
		else if(v == saveAttendee)
		{
			// type_ is set before the task starts because its background thread reads the field
			// when building the request.
			type_ = "Sav";
			new SaveShareAttendee().execute();
		}
		
		else if(v == shareAttendee)
		{
			// A mailto: SENDTO intent limits the chooser to apps that handle email; the body names
			// the signed-in user and shareName, and the subject is left empty.
			Intent sharingIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")); 
			
			String shareBody = welvonexDB1.getUserProfile().getFirst_name()+" "+ welvonexDB1.getUserProfile().getLast_name()+" has shared "+ shareName+ " profile";
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Send email via..."));
		}
		else if(v == back_attendee_detail || v == back_img_attendee)
		{
			// overridePendingTransition right after finish gives this close its slide-right exit
			// animation.
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);	
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
	    // Request code 101 re-runs the save request with whatever type_ currently holds.
	    if(requestCode == 101)
	    {
	    	new SaveShareAttendee().execute();
	    }
	}
	
	/**
	 * Offers a share chooser limited to apps whose package names contain either listed substring,
	 * each receiving an intent with the profile image URL as a stream. With three matching
	 * activities the first becomes the chooser's main target and the other two are passed as
	 * EXTRA_INITIAL_INTENTS; with none, only a console line is printed.
	 */
	public void onShareClick(View v) 
	{

	      final List<Intent> targetShareIntents = new ArrayList<Intent>();
	      final Intent shareIntent = new Intent();

	      shareIntent.setAction(Intent.ACTION_SEND);

	      shareIntent.setType("text/plain");

	      List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);

	      if (!resInfos.isEmpty()) 
	      {
	         System.out.println("Have package");

	         for (ResolveInfo resInfo : resInfos) 
	         {
	            String packageName = resInfo.activityInfo.packageName;

	            Log.i("Package Name", packageName);

	            if (packageName.contains("com.android.email") || packageName.contains("com.facebook.katana")) 
	            {
	               Intent intent = new Intent();

	               // Setting the component pins each intent to that exact activity, so the chooser
	               // lists them individually.
	               intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));

	               intent.setAction(Intent.ACTION_SEND);
	              
	              Uri screenshotUri = Uri.parse(image_url);

	               intent.setType("image/*");

	               intent.putExtra(android.content.Intent.EXTRA_TEXT, "Body text of the new status");

	               intent.putExtra(android.content.Intent.EXTRA_STREAM, screenshotUri);

	               intent.setPackage(packageName);

	               targetShareIntents.add(intent);

	            }

	         }

	         if (!targetShareIntents.isEmpty()) 
	         {
	            System.out.println("Have Intent");

	            // remove(0) takes the first intent out of the list before the rest are converted,
	            // so it is not offered twice.
	            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");

	            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));

	            startActivity(chooserIntent);

	         } 

	         else 
	         {
	            System.out.println("Do not Have Intent");
	         }

	      }

	   }
	
	/**
	 * Builds a fresh message dialog on each call; the message argument is the recipient name shown
	 * after "To, ".
	 */
	public void messageDialog(String title, String message ,Context activity)
	{
		 myDialog= new Dialog(activity);
			
			myDialog.setContentView(R.layout.dialog_layout);
			myDialog.setTitle("Send Message");
			// Not cancelable, so the Close button or a successful send (both dismiss) are the
			// only ways out.
			myDialog.setCancelable(false);
			myDialog.show();
			
			TextView sender_dialog_txt = (TextView)myDialog.findViewById(R.id.sender_dialog_txt);	
			// Scrolling movement lets a long recipient line scroll within the text view.
			sender_dialog_txt.setMovementMethod(ScrollingMovementMethod.getInstance());
			sender_dialog_txt.setText("To, "+message);
			sender_dialog_txt.setTypeface(typeFace);
					
			final EditText sendMessage = (EditText)myDialog.findViewById(R.id.message_edt_send__dialog);
			sendMessage.setTypeface(typeFace);
			// Counter showing how many of 250 characters remain.
			final TextView txtcount1 = (TextView)myDialog.findViewById(R.id.txtcount2);		
			
			TextWatcher txwatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					System.out.print("Hello");
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					int textlength = start+after;
					
				}
				
				// With 40 characters typed the counter shows 210.
				@Override
				public void afterTextChanged(Editable s) {
					// Remaining characters out of 250
					txtcount1.setText(String.valueOf(250-s.length()));
					
				}
			};
			
			
			sendMessage.addTextChangedListener(txwatcher);
			
			Button send = (Button)myDialog.findViewById(R.id.btn_send_dialog);
			send.setTypeface(typeFace);
			send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Connectivity is checked before the empty-text check, so with no connection
					// the user sees the connection toast even for an empty message.
					if (cd.isConnectingToInternet()) 
					{
						if(sendMessage.length() == 0)
						{ 
							Toast.makeText(AttendeeDetailActivity.this, "Please enter message", Toast.LENGTH_SHORT).show();
						}
						
						else
						{
							// The text is copied into the activity field because
							// SendMessageAttendee reads sendMsg rather than the EditText.
							sendMsg = sendMessage.getText().toString();
							new SendMessageAttendee().execute();
						}						
					}	
					else
					{
						Toast.makeText(getBaseContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
					}
				}
			});		
			
			Button close = (Button)myDialog.findViewById(R.id.btn_close_dialog);
			close.setTypeface(typeFace);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each open builds a new dialog, so this one is dismissed, not kept hidden.
					myDialog.dismiss();	
				}
			});
			
			myDialog.show();
	}

/**
 * Holds the most recent message dialog so the send task and onPause can dismiss it; it is null
 * until the send control is first used.
 */
Dialog myDialog; // For Message Dialog
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Dismissing here drops any typed message when the screen is left, since messageDialog
		// builds a new dialog next time.
		if(myDialog != null)
		{
			myDialog.dismiss();
		}
		
		if (pDialog != null) {
			pDialog.dismiss();
		}

	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		// Flushes queued Mixpanel events before the activity goes away, then releases the progress
		// dialog and closes the database helper opened in onCreate.
		mixpanel.flush();
		 if (pDialog != null) {
			 pDialog.dismiss();
			 pDialog = null;
		 }
		 welvonexDB1.close();
		 super.onDestroy();

	}

/**
 * Posts the typed message to the send-message endpoint with the session token, event id and the
 * viewed person's id and type, then reports the server's status and msg.
 */
private class SendMessageAttendee extends AsyncTask<Void, Void, Void> 
{
	/**
	 * Stay empty unless the response parses; both are read on the UI thread in onPostExecute.
	 */
	String error = ""; 
	String message = "";
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Non-cancelable, so the user cannot act on the screen until onPostExecute dismisses it.
		pDialog = new ProgressDialog(AttendeeDetailActivity.this,R.style.Base_Theme_AppCompat_Dialog_Alert);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();

	}
	
	@SuppressWarnings("unused")
	@Override
	protected Void doInBackground(Void... arg0) {
		
		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("api_access_token",accessToken));
		nameValuePair.add(new BasicNameValuePair("event_id",event_id_));		
		nameValuePair.add(new BasicNameValuePair("message_text",sendMsg));
		nameValuePair.add(new BasicNameValuePair("target_attendee_id",subject_id_));
		nameValuePair.add(new BasicNameValuePair("target_user_type",subject_type_));
		
		// Making a request to url and getting response
		String jsonStr = sh.makeServiceCall(sendMsgUrl, ServiceHandler.POST, nameValuePair);

		Log.d("Response: ", "> " + jsonStr);

		// A null response, or JSON lacking "status" or "msg", leaves error, message or both as
		// empty strings; the exception is only printed.
		if (jsonStr != null) {
			try {
				JSONObject jsonResult = new JSONObject(jsonStr);
				
				error = jsonResult.getString("status");
				message = jsonResult.getString("msg");
				 
			} catch (Exception e) {
				e.printStackTrace();
			}

		} 
	
		return null;
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		
		// Only a case-insensitive "success" closes the message dialog and sends the Mixpanel
		// event; otherwise the dialog stays open with its text so the user can try again.
		if(error.equalsIgnoreCase("success"))
		{
			try{
		        JSONObject props = new JSONObject();
		        props.put("Name", MainActivity.sname);
		        props.put("Designation", MainActivity.sdesig);
		        props.put("Email", MainActivity.semail);
		        props.put("City", MainActivity.scity);
		        props.put("MessageContent", sendMsg);
		        
		        mixpanel.track("Send Message Successfull", props);
		    }catch(JSONException e)
			{
		        Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		    }
		    
			myDialog.dismiss();
		}
		
		// The result alert is shown in every case, titled with the status and showing msg; with no
		// parsed response both are empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(AttendeeDetailActivity.this);
		builder.setMessage(message)
		       .setTitle(error);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           }
		       });
			AlertDialog alert = builder.create();
		alert.show();
		
		Log.d("Created URL : ", ">>>>> " + sendMsgUrl);
		
	}
}
	
/**
 * Bookmarks the viewed person by posting subject id and type, event id, type_ and
 * transaction_type_ to the save/share endpoint, then explains the outcome in an alert.
 */
private class SaveShareAttendee extends AsyncTask<Void, Void, Void> 
{
	String error = "",message= ""; 
	
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(AttendeeDetailActivity.this,R.style.Base_Theme_AppCompat_Dialog_Alert);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();

	}
	
	@SuppressWarnings("unused")
	@Override
	protected Void doInBackground(Void... arg0) 
	{		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		// This request takes the token from the stored user profile, while the other two tasks use
		// the session's token.
		nameValuePair.add(new BasicNameValuePair("api_access_token",welvonexDB1.getUserProfile().getApi_access_token()));
		nameValuePair.add(new BasicNameValuePair("subject_id",subject_id_));
		nameValuePair.add(new BasicNameValuePair("subject_type",subject_type_));
		
		nameValuePair.add(new BasicNameValuePair("event_id",event_id_));
		nameValuePair.add(new BasicNameValuePair("type",type_));
		nameValuePair.add(new BasicNameValuePair("transaction_type",transaction_type_));
		// Making a request to url and getting response
		
		String jsonStr = sh.makeServiceCall(saveAttendeeUrl, ServiceHandler.POST, nameValuePair);
		Log.d("Response: ", "> " + jsonStr);
		if (jsonStr != null) {
			try {
				JSONObject jsonResult = new JSONObject(jsonStr);
				error = jsonResult.getString("status");
				message = jsonResult.getString("msg");
				
				} 				
			 catch (Exception e) {
				e.printStackTrace();
			}

		} 
	
		return null;
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		
		if (error.equalsIgnoreCase("success")) {
			
			
			// The duplicate case is recognised by comparing the server's msg, ignoring case, with
			// this exact sentence; any other success message is treated as a fresh save.
			if(message.equalsIgnoreCase("You have already bookmarked/saved this user"))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(AttendeeDetailActivity.this);
				builder.setMessage("You have already Bookmarked/Saved this user profile.")
				.setTitle("Alert");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(AttendeeDetailActivity.this);
				builder.setMessage("Saved Successfully. Check Bookmarks to see saved profile. ")
				.setTitle("Alert");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			
			
		}
		
		else
		{
			// For a non-success status, including an empty one after a null or unparsed response,
			// the raw status and msg become the alert's title and body.
			AlertDialog.Builder builder = new AlertDialog.Builder(AttendeeDetailActivity.this);
			builder.setMessage(message)
			
			       .setTitle(error);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			           }
			       });
				AlertDialog alert = builder.create();
				alert.show();
			
		}
		
		Log.d("Created URL : ", ">>>>> " + saveAttendeeUrl);
		
	}
	
}

/**
 * Reports one profile view to the analytics endpoint; its result is parsed but nothing is shown to
 * the user.
 */
private class Push_Analytics extends AsyncTask<Void, Void, Void> {

	String error = "",message= ""; 

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		
		
		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("api_access_token",accessToken));
		// The analytics type is fixed to "view", with the viewed person's id and type as the
		// target.
		nameValuePair.add(new BasicNameValuePair("analytic_type","view"));
		
		nameValuePair.add(new BasicNameValuePair("event_id",event_id_));
		nameValuePair.add(new BasicNameValuePair("target_id",subject_id_ ));
		nameValuePair.add(new BasicNameValuePair("target_type",subject_type_));

		// Making a request to url and getting response
		String jsonStr = sh.makeServiceCall(analytic_msg_url, ServiceHandler.POST, nameValuePair);

		Log.d("Response: ", "> " + jsonStr);

		if (jsonStr != null) {
			try {
				JSONObject jsonResult = new JSONObject(jsonStr);
				
				error = jsonResult.getString("status");
				message = jsonResult.getString("msg");

			} catch (Exception e) {
				e.printStackTrace();
			}


		} 

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	
		if(error.equalsIgnoreCase("success"))
		{
		
		}
		
		else
		{
			
		}
		
		Log.d("Created URL : ", ">>>>> " + saveAttendeeUrl);

	}
}
}
