/*
 * Lets the user pick one option for a workshop and post that choice to the server, and in a
 * sequence of workshops hands the next workshop's details on to WorkshopDetailActivityNext. The
 * workshop's own details and, when WorkshopSize is above 1, the next workshop's details arrive as
 * intent extras. The options come from the application-wide option list, filtered by workshop id
 * and shown as radio buttons whose ids map back to list positions. A radio click stores the chosen
 * option id in quiz_options_id, and submit confirms with a dialog before postQuizQuestion sends
 * it. When replyFlag is "1" the buttons are locked, submit gives way to next, and the stored
 * selection is pre-checked.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.data.WorkshopList;
import com.welvonex.siemens.data.WorkshopOptionList;
import com.welvonex.siemens.global.MyApplication;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.utility.ConnectionDetector;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both buttons, the back views and every generated radio button,
 * and onClick tells them apart by reference.
 */
public class WorkshopDetailActivity extends Activity implements
		View.OnClickListener {

	private ImageView back_img_quiz_detail;
	private LinearLayout back_quiz_layout_detail;
	private TextView quiz_question;
	private Button quiz_submit_btn, quiz_next_btn;
	
	/**
	 * Text of the current choice, forwarded to the next screen as the "WorkshopselectedOption"
	 * extra.
	 */
	private String quiz_text;
	String option;
	private TextView optionDescription, workshop_timing;

	private SessionManagement session;
	private ConnectionDetector cd;
	private String accessToken, event_id, questionDes, workshopsize,
			workshopSelect;
	private Constants constant = new Constants();
	private String quizQuestionUrl = "";
	String question, questionId, startTime, endTime, replyFlag;
	/**
	 * Options for this workshop only, in the order they appear in the application list; radio
	 * button id i shows the entry at index i-1.
	 */
	ArrayList<WorkshopOptionList> workshopSpecificOptionList = new ArrayList<WorkshopOptionList>();
	/**
	 * Fields ending in 2 describe the next workshop; they are read only when wsize is above 1 and
	 * are passed on to WorkshopDetailActivityNext.
	 */
	String question2, questionId2, questionDes2, workshopSelect2;
	String workshopsize2, startTime2, endTime2, replyFlag2;

	private Typeface typeFace;
	private ProgressDialog pDialog;
	MyApplication appDelegate;
	/**
	 * Parsed from the WorkshopSize extra: 1 means this is the only workshop screen, and above 1
	 * means a second screen follows.
	 */
	private int wsize;
	ViewGroup viewGroup;
	/**
	 * Sentinel kept until a radio click stores a real option id; submit refuses to go on while it
	 * still holds this value.
	 */
	String quiz_options_id = "NotSelected";
	private ImageView imgWorkshop;

	// Creating Mixpanel Object

	MixpanelAPI mixpanel;

	ArrayList<WorkshopOptionList> workshopOptionList;
	WorkshopList workshopList2;
	private ArrayList<WorkshopList> workshopList = new ArrayList<WorkshopList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workshop_detail);

		// Mixpanel Integration
		String projectToken = Constants.PROJECT_TOKEN;

		// Records the page load together with the user profile held in MainActivity's static
		// fields; a JSONException is only logged and the page still loads.
		mixpanel = MixpanelAPI.getInstance(this.getApplicationContext(),
				projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			mixpanel.track("Workshop Detail Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/FuturaStd-Medium.ttf");

		quiz_submit_btn = (Button) findViewById(R.id.quiz_submit_btn);
		quiz_submit_btn.setOnClickListener(this);
		quiz_submit_btn.setTypeface(typeFace);

		quiz_next_btn = (Button) findViewById(R.id.quiz_next_btn);
		quiz_next_btn.setOnClickListener(this);
		quiz_next_btn.setTypeface(typeFace);

		appDelegate = (MyApplication) getApplicationContext();

		// Every extra is read without a check, and WorkshopSize must be an integer string, or
		// parseInt throws and creation fails.
		questionId = getIntent().getExtras().getString("questionId");
		question = getIntent().getExtras().getString("question");
		questionDes = getIntent().getExtras().getString("questionDescription");
		startTime = getIntent().getExtras().getString("startTime");
		endTime = getIntent().getExtras().getString("endTime");
		replyFlag = getIntent().getExtras().getString("replyFlag");
		workshopsize = getIntent().getExtras().getString("WorkshopSize");
		wsize = Integer.parseInt(workshopsize);
		
		
		// With more than one workshop the second workshop's data is read now so that submit or
		// next can forward it, and submit is labelled Next instead of Submit.
		if (wsize > 1) {
			
			questionId2 = getIntent().getExtras().getString("questionId2");
			question2 = getIntent().getExtras().getString("question2");
			questionDes2 = getIntent().getExtras().getString(
					"questionDescription2");
			startTime2 = getIntent().getExtras().getString("startTime2");
			endTime2 = getIntent().getExtras().getString("endTime2");
			replyFlag2 = getIntent().getExtras().getString("replyFlag2");
			workshopsize2 = getIntent().getExtras().getString("WorkshopSize2");
			workshopSelect2 = getIntent().getExtras().getString(
					"WorkshopSelectedId2");
			quiz_submit_btn.setText("Next");

			
		}

		else {
			
			quiz_submit_btn.setText("Submit");
		}

		session = new SessionManagement(getApplicationContext());
		accessToken = session.getAccessToken();
		event_id = session.getEventId();
		cd = new ConnectionDetector(getApplicationContext());
		// Endpoint for posting a workshop choice, built by joining the base URL, the folder and
		// the SUBMIT_WORKSHOP_LIST path.
		quizQuestionUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.SUBMIT_WORKSHOP_LIST;

		// Holds the options of every workshop; the loop below keeps only those belonging to
		// questionId.
		workshopOptionList = appDelegate.getWorkshopOptionList();
		back_img_quiz_detail = (ImageView) findViewById(R.id.back_img_quiz_detail);
		back_img_quiz_detail.setOnClickListener(this);
		back_img_quiz_detail.setVisibility(View.INVISIBLE);

		back_quiz_layout_detail = (LinearLayout) findViewById(R.id.back_quiz_layout_detail);
		back_quiz_layout_detail.setOnClickListener(this);
		back_quiz_layout_detail.setVisibility(View.INVISIBLE);

		quiz_question = (TextView) findViewById(R.id.quiz_question);
		quiz_question.setTypeface(typeFace);
		quiz_question.setText(question);
		
		workshop_timing = (TextView) findViewById(R.id.workshop_timing);
		workshop_timing.setTypeface(typeFace);
		workshop_timing.setText(questionDes);

		optionDescription = (TextView) findViewById(R.id.optionDescription);
		optionDescription.setTypeface(typeFace);
		



		// Copies each matching option, compared with questionId ignoring case, into a fresh
		// object; for example three matches become entries 0, 1 and 2, shown later by buttons 1, 2
		// and 3.
		for (int i = 0; i < workshopOptionList.size(); i++) {
			if (workshopOptionList.get(i).getWorkshop_id()
					.equalsIgnoreCase(questionId)) {
				WorkshopOptionList workshopTempOptionList = new WorkshopOptionList();
				workshopTempOptionList.setOption(workshopOptionList.get(i)
						.getOption());
				workshopTempOptionList.setOption_id(workshopOptionList.get(i)
						.getOption_id());
				workshopTempOptionList.setDescription(workshopOptionList.get(i)
						.getDescription());

				workshopTempOptionList.setWorkshop_id(workshopOptionList.get(i)
						.getWorkshop_id());

				workshopSpecificOptionList.add(workshopTempOptionList);
			}

		}

		workshopList = appDelegate.getWorkshopList();
		
		
		
		
		// The selected ids have to be read before addRadioButtons runs, because that method uses
		// workshopSelect to pre-check the saved choice.
		if (replyFlag.equalsIgnoreCase("1")) {
			quiz_submit_btn.setVisibility(View.VISIBLE);

			if (wsize > 1)

			{
				workshopSelect2 = getIntent().getExtras().getString(
						"WorkshopSelectedId2");

			}

			workshopSelect = getIntent().getExtras().getString(
					"WorkshopSelectedId");

		}
		
		
		viewGroup = (ViewGroup) findViewById(R.id.radiogroup);
		// One more than the option count, because addRadioButtons counts from 1 up to number minus
		// 1: three options give number 4 and ids 1, 2 and 3.
		addRadioButtons(workshopSpecificOptionList.size() + 1);

		// Every entry is compared with entry 0, so quiz_text ends as the first option's text (or a
		// case variant of it); it stays null when there are no options.
		for (int i = 0; i < workshopSpecificOptionList.size(); i++) {
			if (workshopSpecificOptionList.get(0).getOption()
					.equalsIgnoreCase(
							workshopSpecificOptionList.get(i).getOption())) {
				quiz_text = workshopSpecificOptionList.get(i).getOption();
			}
		}
		
		
	
		
		
// ---------------- On the change of Radio Buttons------------------->>
		
		RadioGroup rg = (RadioGroup)viewGroup;
		// Shows the description of the checked option, using the button id minus one as the list
		// index; for example button 2 shows entry 1's description.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
				// After clearCheck the group reports -1, findViewById finds no view, and the null
				// check leaves the description unchanged.
				RadioButton rb=(RadioButton)findViewById(checkedId);
				if(rb !=null )
				{
					int id = rb.getId();
					for (int i = 0; i < workshopSpecificOptionList.size(); i++) {
						if (workshopSpecificOptionList.get(id-1).getOption()
								.equalsIgnoreCase(workshopSpecificOptionList.get(i).getOption())) 
						{
							optionDescription.setText(workshopSpecificOptionList.get(id-1).getDescription());

						}
						
					}
				}
				
			}
		});

	

		

		//---------------------------------------- Radio Buttons Ends ------------------------------>>
		
		//--------------- On the Checked of RadioButton--------------------- >
		RadioGroup.OnCheckedChangeListener radio_listener = new RadioGroup.OnCheckedChangeListener()
		{
		    public void onCheckedChanged(RadioGroup group, int checkedId)
		    {
		        group.getCheckedRadioButtonId();
		    }
		};
		//--------------------------------------------------------------------------------------
	}
	
	//------------------------------------------------ Setting RadioButtons onto..............
	public void addRadioButtons(int number) {

	    

	    // Runs a single pass with row 0, so each button id is simply i and button i shows option
	    // i-1.
	    for (int row = 0; row < 1; row++) {
	        LinearLayout ll = new LinearLayout(this);
	        ll.setOrientation(LinearLayout.VERTICAL);

	        for (int i = 1; i < number; i++) {
	            RadioButton rdbtn = new RadioButton(this);

	            rdbtn.setId((row * 2) + i);
	            rdbtn.setTypeface(typeFace);
	            
	            
	       
              rdbtn.setText(workshopSpecificOptionList.get(i-1).getOption());

	            rdbtn.setTextColor(Color.DKGRAY);
	            rdbtn.setTextSize(16);
	            rdbtn.setGravity(Gravity.LEFT);
	         
	        	
	            // The click goes to this activity's onClick, whose final branch records the option
	            // id and checks the button.
	            rdbtn.setOnClickListener(this);

	           
	        // A choice was already saved: the buttons cannot be clicked, next replaces submit
	        // (labelled "finish" for a single workshop), and the button whose text matches the
	        // saved option is checked and its description shown.
	        if (replyFlag.equalsIgnoreCase("1")) {
	        	rdbtn.setClickable(false);
	        	quiz_next_btn.setVisibility(View.VISIBLE);
	        	if(wsize == 1){
	        		quiz_next_btn.setText("finish");
	        	}
	        	quiz_submit_btn.setVisibility(View.GONE);
	        	
	        	for(int j =0; j<workshopSpecificOptionList.size(); j++){
	        		// Finds the option whose id equals the saved WorkshopSelectedId, ignoring
	        		// case, and takes its text for matching against the button label.
	        		if (workshopSelect.equalsIgnoreCase(workshopSpecificOptionList.get(j).getOption_id())) 
						{
							String temp = workshopSpecificOptionList.get(j).getOption();
							String optionData = workshopSpecificOptionList.get(j).getDescription();
							option = temp;
						if (rdbtn.getText().toString().equalsIgnoreCase(temp)) {
							rdbtn.setChecked(true);
							optionDescription.setText(optionData);
							
						} 
	        	
	        	}
				
			}

	       }

	        viewGroup.addView(rdbtn);
	        }
	    }
	   
	}
	
	//------------------------------------------------ Setting RadioButtons ends..............

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {

		// A selection must exist first; the confirmation dialog opens only when replyFlag is "0".
		if (v == quiz_submit_btn) {
			
						
			String question_id = questionId;
			String option_id = quiz_options_id;
			
			int tempFlag = 0;
			

			if(quiz_options_id.equalsIgnoreCase("NotSelected")){
				Toast.makeText(WorkshopDetailActivity.this,
						"Please select any option one for workshop registration", Toast.LENGTH_SHORT).show();
			}

			else if (replyFlag.equalsIgnoreCase("0") && tempFlag == 0) {

				// Not cancelable, so the user has to answer Yes or No before going on.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Are you sure?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog, int id) {

										// Either way the choice is posted in the background; with
										// more than one workshop the next screen also starts,
										// receiving the second workshop's values under the same
										// key names this activity reads, before this screen
										// finishes.
										if (wsize == 1) {
											new postQuizQuestion().execute();
										} else {
											new postQuizQuestion().execute();

											Intent quizOptionIntent = new Intent(
													WorkshopDetailActivity.this,
													WorkshopDetailActivityNext.class);

											quizOptionIntent.putExtra(
													"questionId", questionId2);
											quizOptionIntent.putExtra(
													"question", question2);

											quizOptionIntent.putExtra(
													"questionDescription",
													questionDes2);

											quizOptionIntent.putExtra(
													"startTime", startTime2);
											quizOptionIntent.putExtra("endTime",
													endTime2);
											quizOptionIntent.putExtra(
													"replyFlag", replyFlag2);

											quizOptionIntent
													.putExtra(
															"WorkshopSelectedId",
															workshopSelect2);

											quizOptionIntent.putExtra(
													"WorkshopSize",
													workshopsize2);

											quizOptionIntent
													.putExtra(
															"WorkshopselectedOption",
															quiz_text);

											startActivity(quizOptionIntent);
											overridePendingTransition(
													R.anim.slide_in,
													R.anim.slide_out);
										}
										
										dialog.cancel();

										finish();

									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}

		} else if (v == back_quiz_layout_detail || v == back_img_quiz_detail) {

		} else if (v == quiz_next_btn) {
			
			// A single workshop just closes; otherwise the second workshop's extras are forwarded
			// without posting anything.
			if (wsize == 1) {
				quiz_next_btn.setText("finish");
				finish();
				
			} else {

				// The toast is only a notice, and navigation goes ahead whether or not the next
				// workshop was already answered.
				if (replyFlag2.equalsIgnoreCase("1")) {
					Toast.makeText(WorkshopDetailActivity.this,
							"You already submitted the Workshop.",
							Toast.LENGTH_SHORT).show();
				}

				// Takes the option name from the first entry of the application workshop list,
				// which throws if that list is empty.
				quiz_text = workshopList.get(0).getWorkshop_option_name();
				Intent quizOptionIntent = new Intent(
						WorkshopDetailActivity.this,
						WorkshopDetailActivityNext.class);

				quizOptionIntent.putExtra("questionId", questionId2);
				quizOptionIntent.putExtra("question", question2);

				quizOptionIntent.putExtra("questionDescription", questionDes2);

				quizOptionIntent.putExtra("startTime", startTime2);
				quizOptionIntent.putExtra("endTime", endTime2);
				quizOptionIntent.putExtra("replyFlag", replyFlag2);

				quizOptionIntent.putExtra("WorkshopSelectedId", workshopSelect2);

				quizOptionIntent.putExtra("WorkshopSize", workshopsize2);

				quizOptionIntent.putExtra("WorkshopselectedOption",
						quiz_text);

				startActivity(quizOptionIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				finish();

			}

		} else {

			// Any other view is treated as a radio button: the group is cleared and only the
			// clicked button is checked, then its text is matched against the options ignoring
			// case to find its id, with the last match winning if two options share a text.
			option = ((RadioButton) v).getText().toString();
			((RadioGroup) viewGroup).clearCheck();
			((RadioGroup) v.getParent()).check(v.getId());
			
			
			// fetching option id

			for (int i = 0; i < workshopSpecificOptionList.size(); i++) {
				if (option.equalsIgnoreCase(workshopSpecificOptionList.get(i)
						.getOption())) {
					quiz_options_id = workshopSpecificOptionList.get(i)
							.getOption_id();
					quiz_text = workshopSpecificOptionList.get(i).getOption();
				}

			}

		}
		
		
		
	}

	/**
	 * Async task that posts the selected workshop option to the server
	 * */
	private class postQuizQuestion extends AsyncTask<Void, Void, Void> {
		/**
		 * Both start empty, so a null or unparsable response ends up in the failure branch of
		 * onPostExecute with an empty toast.
		 */
		String status = "", message = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(WorkshopDetailActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// Sends the session token and event id together with this workshop's id and the chosen
			// option id.
			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", event_id));
			nameValuePair.add(new BasicNameValuePair("workshop_id",
					questionId));
			nameValuePair.add(new BasicNameValuePair("workshop_options_id",
					quiz_options_id));

			String jsonStr = sh.makeServiceCall(quizQuestionUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			// A null response skips parsing; a missing key or bad JSON is only printed, and status
			// stays empty.
			if (jsonStr != null) {
				try {
					JSONObject jsonResult = new JSONObject(jsonStr);

					status = jsonResult.getString("status");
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

			// "success" is compared ignoring case; the server message is shown in either case, and
			// only success finishes the activity.
			if (status.equalsIgnoreCase("success")) {

				Toast.makeText(WorkshopDetailActivity.this, message, Toast.LENGTH_SHORT)
						.show();
				
				finish();

			} else {
				
				Toast.makeText(WorkshopDetailActivity.this, message, Toast.LENGTH_SHORT)
						.show();

			}

		}
	}

}
