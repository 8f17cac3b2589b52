/*
 * Registers a new attendee for an event. On start it records an analytics event, fetches the event
 * list on a background task, and fills a spinner with a placeholder entry followed by the event
 * names. The user may pick a photo from the media store; its file path is kept for upload.
 * Pressing sign up checks the required fields, the connection and the email format, then posts a
 * multipart form on a second background task. When the reply has status success, the profile and
 * event list parsed from it are written to the local database and the event selection screen
 * opens; both tasks share the progress dialog and the eventList field with the activity.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.data.EventList;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.image.CircleTransform;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.EventListParser;
import com.welvonex.siemens.parsers.UserProfileParser;
import com.welvonex.siemens.utility.ConnectionDetector;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and spinner listener. onClick picks the action by comparing the
 * clicked view with the stored view fields, so every view given this listener must be one of those
 * fields.
 */
public class SignUpActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener
{
    private LinearLayout back_signUp_detail;
    private ImageView selected_image_signup;
    private TextView upload_photo_signup;
    private EditText edit_username_signup, edit_password_signup, edit_first_name_signup,edit_last_name_signup,edit_designation_signup,edit_company_name_signup,edit_description_signup,edit_city_signup,edit_mobile_signup,edit_email_signup;
    private Button signup_btn_signup,cancel_btn_signup;
    /**
     * Request code passed to the image picker and checked again in onActivityResult, so both
     * places must use this same value.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    
    private Spinner event_list_spinner;
    private String EventListURL;
    /**
     * Starts empty and is replaced by the event-list task and by the sign-up task's parsing.
     * Spinner positions map to it with an offset of one.
     */
    private ArrayList<EventList> eventList = new ArrayList<EventList>();
    private EventListParser eventListParser;
    /**
     * Shared by both background tasks and onDestroy. Each task creates a new dialog into this
     * field, and every dismissal checks for null first.
     */
    private ProgressDialog pDialog;
    
    ConnectionDetector cd;
    
    private Constants constant;

    private String signUpURL = "";
    
    /**
     * Form values captured from the text fields when sign up is clicked, then read by the upload
     * task on its worker thread. EventId is set only from the spinner selection in the submit
     * path.
     */
    private String userName, password,fName,lName,designation,companyName,description,city,email,contactNo,EventId;
    
    MixpanelAPI mixpanel;
    SessionManagement session;
    private UserProfileParser userParser;
    private UserProfile userData;
    private SQLiteDatabase db;
    private DBHelper welvonexDB;
    private String accessToken;
    
    /**
     * File path of the chosen photo, null until a picture is picked. While it is null no photo
     * part is sent.
     */
    private String selectedPicturePath;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        
        String projectToken = Constants.PROJECT_TOKEN;
    	// Analytics client for the project token. The event below carries profile values held in
    	// static fields of MainActivity.
    	mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);

    	try {
    		JSONObject props = new JSONObject();
    		props.put("Name", MainActivity.sname);
    		props.put("Designation", MainActivity.sdesig);
    		props.put("Email", MainActivity.semail);
    		props.put("City", MainActivity.scity);
    	
    		
    		// A JSONException from put is only logged, so the page still loads without the event.
    		mixpanel.track("SignUp Page Loaded", props);
    	} catch (JSONException e) {
    		Log.e("MYAPP", "Unable to add properties to JSONObject", e);
    	}
        
        initializeGUI();
    }
    
    private void initializeGUI()
    {
    	welvonexDB = new DBHelper(this);
		// Database handle kept for the activity's lifetime and passed to the insert calls after a
		// successful sign-up. The helper is closed in onDestroy.
		db = welvonexDB.getReadableDatabase();
		
    // Creating object for Session Management
    	session = new SessionManagement(getApplicationContext());
		accessToken=session.getAccessToken();
		
        Typeface typeFace  = Typeface.createFromAsset(getAssets(),"fonts/FuturaStd-Medium.ttf");

        constant = new Constants();
        
        // Both endpoint URLs are built from base, folder and path constants. The event list is
        // fetched from the first and the registration is posted to the second.
        EventListURL = constant.WEBSERVICE_URL+constant.WEBSERVICE_FOLDER+constant.GET_EVENTLIST_SEPRATE;
        signUpURL = constant.WEBSERVICE_URL+constant.WEBSERVICE_FOLDER+constant.NEW_REGISTRATION;
        // Checked before each submit, so an offline device gets a toast instead of a request.
        cd = new ConnectionDetector(getApplicationContext());
        
        
        back_signUp_detail = (LinearLayout)findViewById(R.id.back_signUp_detail);
        back_signUp_detail.setOnClickListener(this);
        
        selected_image_signup = (ImageView)findViewById(R.id.selected_image_edit);
        selected_image_signup.setOnClickListener(this);
        
        upload_photo_signup = (TextView)findViewById(R.id.upload_photo_edit);
        upload_photo_signup.setOnClickListener(this);
        
        edit_username_signup = (EditText)findViewById(R.id.edit_username_edit);
        edit_username_signup.setTypeface(typeFace);
        
        edit_password_signup = (EditText)findViewById(R.id.edit_password_edit);
        edit_password_signup.setTypeface(typeFace);
        
        edit_first_name_signup = (EditText)findViewById(R.id.edit_first_name_edit);
        edit_first_name_signup.setTypeface(typeFace);
        
        edit_last_name_signup = (EditText)findViewById(R.id.edit_last_name_edit);
        edit_last_name_signup.setTypeface(typeFace);
        
        edit_designation_signup=(EditText)findViewById(R.id.edit_designation_edit);
        edit_designation_signup.setTypeface(typeFace);
        
        edit_company_name_signup=(EditText)findViewById(R.id.edit_company_name_edit);
        edit_company_name_signup.setTypeface(typeFace);
        
        edit_description_signup=(EditText)findViewById(R.id.edit_description_edit);
        edit_description_signup.setTypeface(typeFace);
        
        edit_city_signup=(EditText)findViewById(R.id.edit_city_edit);
        edit_city_signup.setTypeface(typeFace);
        
        edit_mobile_signup=(EditText)findViewById(R.id.edit_mobile_edit);
        edit_mobile_signup.setTypeface(typeFace);
        
        edit_email_signup=(EditText)findViewById(R.id.edit_email_edit);
        edit_email_signup.setTypeface(typeFace);
        
        signup_btn_signup = (Button)findViewById(R.id.signup_btn_edit);
        signup_btn_signup.setOnClickListener(this);
        
        cancel_btn_signup = (Button)findViewById(R.id.cancel_btn_edit);
        cancel_btn_signup.setOnClickListener(this);
        
        event_list_spinner = (Spinner)findViewById(R.id.event_list_spinner);
        // The listener callbacks do nothing; the selection is read straight from the spinner on
        // submit.
        event_list_spinner.setOnItemSelectedListener(this);
        
        // Started last so all views exist when its onPostExecute fills the spinner. Until then the
        // spinner has no adapter, and submit is refused because no item is selected.
        new EventListName().execute();
    }
    
    @Override
    public void onClick(View v)
    {
        // Both the image and the text under it open the media picker, restricted to local content,
        // with the same request code.
        if(v==selected_image_signup || v ==upload_photo_signup)
        {
        	Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			startActivityForResult(i, RESULT_LOAD_IMAGE);
        }
        else if(v==back_signUp_detail)
        {
            finish();
        }
        else if(v==signup_btn_signup)
        {
        	 // Values are read before validation, so these fields hold trimmed text even when
        	 // submit is refused.
        	 userName = edit_username_signup.getText().toString().trim();
             password  = edit_password_signup.getText().toString().trim();
             fName = edit_first_name_signup.getText().toString().trim();
             lName = edit_last_name_signup.getText().toString().trim();
             designation = edit_designation_signup.getText().toString().trim();
             companyName = edit_company_name_signup.getText().toString().trim();
             city = edit_city_signup.getText().toString().trim();
             email = edit_email_signup.getText().toString().trim();
             contactNo = edit_mobile_signup.getText().toString().trim();
             
            // Required: first and last name, designation, mobile, email, company and a real event.
            // Username, password, city and description may be empty. A null selected item means
            // the event list never loaded.
            if(!fName.isEmpty() && !lName.isEmpty() && !designation.isEmpty() && !contactNo.isEmpty() && edit_email_signup.length()!=0 && edit_company_name_signup.length() != 0 && event_list_spinner.getSelectedItem() != null && !event_list_spinner.getSelectedItem().toString().equalsIgnoreCase("Please select an event")) 
            {
            	if (cd.isConnectingToInternet()){
            		
            		 userName = edit_username_signup.getText().toString().trim();
                     password  = edit_password_signup.getText().toString().trim();
                     fName = edit_first_name_signup.getText().toString().trim();
                     lName = edit_last_name_signup.getText().toString().trim();
                     designation = edit_designation_signup.getText().toString().trim();
                     companyName = edit_company_name_signup.getText().toString().trim();
                     city = edit_city_signup.getText().toString().trim();
                     email = edit_email_signup.getText().toString().trim();
                     contactNo = edit_mobile_signup.getText().toString().trim();
                     
                     // First spinner entry is the placeholder, so events are offset by one
                     int pos = event_list_spinner.getSelectedItemPosition();
                     // Example: with items placeholder, A, B, choosing B gives position 2, so
                     // eventList index 1 supplies the event id.
                     EventId = eventList.get(pos -1).getEvent_id();
                     
                     // Repeats the required-field rule before the email format test. The upload
                     // task starts only when every check holds.
                     if(!fName.isEmpty() && !lName.isEmpty() && !designation.isEmpty() && !contactNo.isEmpty() && edit_email_signup.length()!=0 && edit_company_name_signup.length() != 0 && !event_list_spinner.getSelectedItem().toString().equalsIgnoreCase("Please select an event"))
             		{
             			
             			// Checks the field text as typed, not the trimmed copy stored in email.
             			if(isValidEmail(edit_email_signup.getText()))
             			{
                     	userName = edit_username_signup.getText().toString().trim();
                        password  = edit_password_signup.getText().toString().trim();
                        fName = edit_first_name_signup.getText().toString().trim();
                        lName = edit_last_name_signup.getText().toString().trim();
                        designation = edit_designation_signup.getText().toString().trim();
                        companyName = edit_company_name_signup.getText().toString().trim();
                        city = edit_city_signup.getText().toString().trim();
                        email = edit_email_signup.getText().toString().trim();
                        contactNo = edit_mobile_signup.getText().toString().trim();
                    
                     	// Posts to signUpURL. The task reads the form fields set above from the
                     	// activity while on its worker thread.
                     	new SubmitEventMyTask().execute(signUpURL);
             			}
             			else
             			{
             				Toast.makeText(SignUpActivity.this, "Not a valid email address", Toast.LENGTH_SHORT).show();
             			}
             		}
             		else
             		{
             			Toast.makeText(SignUpActivity.this, "Please enter data in all the fields", Toast.LENGTH_SHORT).show();
             		}
            }
            	else
            	{
            		Toast.makeText(getBaseContext(), "No Internet Connection", Toast.LENGTH_SHORT).show(); 
            	}
    			
             }
        	
        	else
        	{
        		Toast.makeText(SignUpActivity.this, "Please enter data in all the fields", Toast.LENGTH_SHORT).show();
        	}
        
        }
        else if(v==cancel_btn_signup)
        {
            finish();
        }


    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful pick for the image request code that carries data is handled.
		// Cancelling the picker leaves the earlier photo path unchanged.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null)
		{
			Uri selectedImage = data.getData();
			
			// The MediaStore DATA column gives a file path, which the upload needs to build its
			// file part.
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			
			if (cursor != null)
			{
				// If the query returns no row, selectedPicturePath keeps its earlier value, which
				// may be null.
				if (cursor.moveToFirst())
				{
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					selectedPicturePath = cursor.getString(columnIndex);
				}
				cursor.close();
			}
			
			// Shows the chosen file cropped to a circle in the same image view that opens the
			// picker.
			Glide.with(this)
			.load(selectedPicturePath)
			.transform(new CircleTransform(this))
			.into(selected_image_signup);
		}
	}
    
    /**
	 * Called just before the activity is destroyed.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Dismisses and clears any dialog still showing, so it does not outlive the activity's
		// window.
		if (pDialog != null)
		{
			pDialog.dismiss();
			pDialog = null;
		}
		// Releases the database helper opened in initializeGUI.
		welvonexDB.close();
	}
	
	/**
	 * Loads the selectable events, and its result is applied to the UI only in onPostExecute.
	 * status and statusMsg stay empty when the request returns null or the JSON lacks either key.
	 * In that case neither branch in onPostExecute runs, and the spinner stays without an adapter.
	 */
	private class EventListName extends AsyncTask<Void, Void, Void>
	{

		JSONObject jsonObj = null;
		String status = "",statusMsg="";
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(SignUpActivity.this,R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			
			
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			
			  android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);			
			  android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			  ServiceHandler sh = new ServiceHandler();
			  List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			  
			  // Posts an empty parameter list to the event list endpoint and keeps the raw JSON
			  // string for the parser.
			  String jsonStr = sh.makeServiceCall(EventListURL, ServiceHandler.POST, nameValuePair);	
			  
		  
			  Log.d("Response: ", "> " + jsonStr);
		  
			  if (jsonStr != null)
			  {
				  try
				  {
					  jsonObj = new JSONObject(jsonStr);
					  status = jsonObj.getString("status");
					  statusMsg = jsonObj.getString("msg");

				   } 
				  catch (JSONException e)
				   {
					  e.printStackTrace();
				   }
			  
			  }
			  
			  // On success the full response goes to EventListParser, whose result replaces
			  // eventList. On any other status the earlier list stays.
			  if(status.equalsIgnoreCase("success")) 
				   {
					  eventListParser = new EventListParser();
					  eventList = eventListParser.EventInfo_Parser(jsonStr);
				   }
			return null;
			
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			
			if(status.equalsIgnoreCase("success")) 
			{
				// Index 0 is the placeholder text that submit rejects, so event i appears at
				// spinner position i + 1.
				ArrayList<String> eventName = new ArrayList<String>();
	            eventName.add("Please select an event");
	            
	            event_list_spinner.setEnabled(true);
	            
	            for (int i=0; i < eventList.size(); i++) 
	            {
	        		eventName.add(eventList.get(i).getName());
	        	}
	            
	            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SignUpActivity.this,
	    		                android.R.layout.simple_spinner_item, eventName);
	    		
	            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	  	event_list_spinner.setAdapter(dataAdapter);
			}
			else if(status.equalsIgnoreCase("error"))
			{
				if (pDialog != null)
				{
					pDialog.dismiss();
					pDialog = null;
				}
				
				Toast.makeText(getBaseContext(), ""+statusMsg, Toast.LENGTH_LONG).show();
			}

		}
	}
	
	/**
	 * Builds and posts the registration form, reads the reply, and on success stores the returned
	 * profile and events locally. The fields json1, is and json carry the response between the
	 * steps of doInBackground.
	 */
	public class SubmitEventMyTask extends AsyncTask<String, String, JSONObject>
	{
		
		
		 public SubmitEventMyTask()
		{
			 
		}

		 String json1="";
		 InputStream is = null;
		 JSONObject json = null;
		 JSONObject status;

		/**
		 * Before starting background thread Show Progress Dialog
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			pDialog = new ProgressDialog(SignUpActivity.this,R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		protected JSONObject doInBackground(String... params)
		{
			
			HttpClient httpclient = new DefaultHttpClient(); 
		    HttpPost httppost = new HttpPost(params[0]);
		    // Stays empty unless the reply has an error key. An empty value lets the parsers below
		    // run.
		    String error = "";
		    
		    // Browser-compatible multipart body. Each text part is added in its own try, so an
		    // encoding failure drops only that part.
		    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		    	    
		    try
		    {
		        // The attendee type is always sent as the fixed value A.
		        entity.addPart("attendee_type", new StringBody("A"));
		    }
		    catch (UnsupportedEncodingException e)
		    {
		        e.printStackTrace();
		    }
		    
		    try
		    {
		        entity.addPart("event_id", new StringBody(EventId));
		    }
		    catch (UnsupportedEncodingException e)
		    {
		        e.printStackTrace();
		    }
		    
		    try
		    {
		        // An empty password field is replaced with a fixed default before sending.
		        entity.addPart("password", new StringBody(password.isEmpty() ? "12345" : password));
		    }
		    catch (UnsupportedEncodingException e)
		    {
		        e.printStackTrace();
		    }
		    
		    try
		    {
		        entity.addPart("first_name", new StringBody(fName));
		    }
		    catch (UnsupportedEncodingException e)
		    {
		        e.printStackTrace();
		    }
		    
		    try
		    {
		        entity.addPart("last_name", new StringBody(lName));
		    }
		    catch (UnsupportedEncodingException e)
		    {
		        e.printStackTrace();
		    }
		    
		    try
		    {
		        entity.addPart("designation", new StringBody(designation));
		    }
		    catch (UnsupportedEncodingException e)
		    {
		        e.printStackTrace();
		    }
		    
		    try
		    {
		        entity.addPart("company", new StringBody(companyName));
		    }
		    catch (UnsupportedEncodingException e)
		    {
		        e.printStackTrace();
		    }
		    
		    try
		    {
		        entity.addPart("city", new StringBody(city));
		    }
		    catch (UnsupportedEncodingException e)
		    {
		        e.printStackTrace();
		    }
		    
		    try
		    {
		        entity.addPart("mobile", new StringBody(contactNo));
		    }
		    catch (UnsupportedEncodingException e)
		    {
		        e.printStackTrace();
		    }
		    
		    try
		    {
		        entity.addPart("email", new StringBody(email));
		    }
		    catch (UnsupportedEncodingException e)
		    {
		        e.printStackTrace();
		    }
		    
		    // The photo goes as a file part named photo, only when a picture was picked.
		    if (selectedPicturePath != null)
		    {
		        entity.addPart("photo", new FileBody(new File(selectedPicturePath)));
		    }
		    
		    httppost.setEntity(entity);
		    
		    try
		    {
		        //Execute HTTP Post Request
		        HttpResponse response = httpclient.execute(httppost);
		        // If execute throws, is stays null, and the read below fails inside its catch,
		        // leaving json1 empty.
		        HttpEntity httpEntity = response.getEntity();
		        is = httpEntity.getContent();
		    }
		    catch (ClientProtocolException e)
		    {
		        e.printStackTrace();
		    }
		    catch (IOException e)
		    {
		        e.printStackTrace();
		    }
		    
		    try 
		        {
		        	// The reply is decoded as ISO-8859-1 and rebuilt line by line with a newline
		        	// after each line, so the text always ends in a newline.
		        	BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
		            StringBuilder sb = new StringBuilder();
		            String line = null;
		            while ((line = reader.readLine()) != null) {
		                sb.append(line + "\n");
		            }
		            is.close();
		            json1 = sb.toString();
		            Log.e("JSON", json1);
		    }catch (Exception e) 
		    {
		    	Log.e("Buffer Error", "Error converting result " + e.toString());
		    }

		    
		    try
		    {
		    	// An empty or non-JSON json1 throws here, leaving json null, which onPostExecute
		    	// treats as no server response.
		    	json = new JSONObject(json1);
		    	// A reply without an error key throws after json is set, so json is still returned
		    	// and error stays empty.
		    	error = json.getString("error");
		    	String msg = json.getString("msg");
		    	
				
			} catch (JSONException e)
			{
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
		    
			// Any error value other than error, including a missing key, sends the same reply to
			// UserProfileParser and EventListParser. Their results fill userData and a new
			// eventList for storage on success.
			if (!error.equalsIgnoreCase("error"))
			{
				
				userParser = new UserProfileParser();
				userData = userParser.UserData_Parser(json1);
				
				
				eventListParser = new EventListParser();
				eventList = eventListParser.EventInfo_Parser(json1);
				
				
			}

		    // return user info in json format
		    return json;
				
			
		}
		
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			
			// The dialog is dismissed but not cleared, so onDestroy can still see it.
			if (pDialog != null && pDialog.isShowing())
			{
				pDialog.dismiss();	
			}
			
			// No parsable response from the server
			if(result == null)
			{
				Toast.makeText(getBaseContext(), "Unable to reach the server", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try
			{
				// A reply missing status or msg throws JSONException, which is only printed, so
				// the user gets no toast.
				String s = result.get("status").toString();
				String message = result.get("msg").toString();
				
				if(s.equalsIgnoreCase("success"))
				{
					// On success clearAllTables runs first. Then the profile and event list from
					// this reply are inserted through the database handle opened in initializeGUI,
					// and the helper is closed.
					welvonexDB.clearAllTables();
					// Inserting User info into database
					welvonexDB.insertUserData(userData, db);
					
					// Inserting event list into database
					welvonexDB.insertEventListInfo(eventList, db);
					
					welvonexDB.close();
					
					Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
					
					// Finishing before starting the next screen removes sign-up from the back
					// stack.
					finish();
					
					Intent selectEventIntent = new Intent(SignUpActivity.this, SelectEventActivity.class);
					startActivity(selectEventIntent);
				}
				else
				{
					Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		
	}

	/**
	 * No action on selection; submit reads the selected position directly.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Returns false for null or empty text; otherwise true only when the whole sequence matches
	 * Android's email address pattern.
	 */
	public final static boolean isValidEmail(CharSequence target)
	{
		if(TextUtils.isEmpty(target))
		{
			return false;
		}
		else
		{
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
		

	}



}
