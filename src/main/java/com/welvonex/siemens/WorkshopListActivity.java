/*
 * Loads the workshops for the session's event from the server and lists them. A successful
 * response is parsed into workshops, registrations and options. The workshops and options are
 * stored on the application object, where the detail screen reads them. Tapping a row opens
 * WorkshopDetailActivity with that workshop's fields as intent extras. The fetch runs in onCreate
 * and again in every onResume while a connection is reported.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.adapters.WorkshopAdapter;
import com.welvonex.siemens.data.WorkshopList;
import com.welvonex.siemens.data.WorkshopOptionList;
import com.welvonex.siemens.data.WorkshopRegistration;
import com.welvonex.siemens.global.MyApplication;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.WorkshopParser;
import com.welvonex.siemens.utility.ConnectionDetector;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkshopListActivity extends Activity implements View.OnClickListener {

    MyApplication appDelegate;
    private ProgressDialog pDialog;
    private ListView workshopNameList;
    private WorkshopAdapter adapter;
    private ImageView back_img_quiz;
    private LinearLayout back_quiz_layout;
    private String accessToken;
    private SessionManagement session;
    private WorkshopParser workshopParser;
    private String event_id;

    private ConnectionDetector cd;
    private String getQuizUrl = "";
    private Constants constant = new Constants();

    private ArrayList<WorkshopRegistration> workshopRegistration = new ArrayList<WorkshopRegistration>();
    /**
     * Replaced only after a successful fetch, so a failed refresh keeps the previous workshops. It
     * is the data source for the adapter rebuilt in onPostExecute.
     */
    private ArrayList<WorkshopList> workshopList = new ArrayList<WorkshopList>();
    private ArrayList<WorkshopOptionList> workshopOptionList = new ArrayList<WorkshopOptionList>();

    MixpanelAPI mixpanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        /** Mixpanel */
        String projectToken = Constants.PROJECT_TOKEN;
        mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);

        try { JSONObject props = new JSONObject();
            props.put("Name", MainActivity.sname);
            props.put("Designation", MainActivity.sdesig);
            props.put("Email", MainActivity.semail);
            props.put("City", MainActivity.scity);
            mixpanel.track("Quiz Page Loaded", props); } catch (JSONException e) { Log.e("MYAPP", "Unable to add properties to JSONObject", e); }

        appDelegate = (MyApplication) getApplicationContext();
        session = new SessionManagement(getApplicationContext());
        accessToken = session.getAccessToken();

        event_id = session.getEventId();

        cd = new ConnectionDetector(getApplicationContext());
        // The list endpoint is base URL + folder + list path, all taken from the Constants fields.
        getQuizUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
                + constant.GET_WORKSHOP_LIST;



        // going to the back page
        back_img_quiz = (ImageView) findViewById(R.id.back_img_quiz);
        back_img_quiz.setOnClickListener(this);

        back_quiz_layout = (LinearLayout) findViewById(R.id.back_quiz_layout);
        back_quiz_layout.setOnClickListener(this);

        workshopNameList = (ListView) findViewById(R.id.quiz_list);
        workshopNameList.setScrollingCacheEnabled(false);
        workshopNameList.setAnimationCacheEnabled(false);

        // onResume also runs after onCreate, so a first launch with a connection starts two
        // fetches. onPreExecute dismisses any open dialog before showing its own, so only one
        // dialog stays on screen.
        if (cd.isConnectingToInternet()) {
            new getWorkshopList().execute();
        } else {
            Toast.makeText(this, "No internet connection",
                    Toast.LENGTH_SHORT).show();
        }

        workshopNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Maps the tapped row position to its WorkshopList entry through the adapter built
                // in onPostExecute.
                WorkshopList quiz = adapter.getQuestionIdFromList(position);

                Intent quizOptionIntent = new Intent(
                        WorkshopListActivity.this,
                        WorkshopDetailActivity.class);


                /**
                 * Adding workshop id to intent
                 */
                quizOptionIntent.putExtra("questionId", quiz.getId());
                quizOptionIntent.putExtra("question", quiz.getQuestion());
                quizOptionIntent
                        .putExtra("questionDescription",
                                quiz.getQuestion_description());
                quizOptionIntent.putExtra("startTime",
                        quiz.getStart_time());
                quizOptionIntent.putExtra("endTime",
                        quiz.getEnd_time());

                /**
                 * Replied
                 */
                quizOptionIntent.putExtra("replyFlag",
                        quiz.getReplied());

                // The option id of the earlier registration and the reply status are passed along.
                // The detail screen pre-selects that option and locks editing when the reply flag
                // is "1".
                quizOptionIntent.putExtra("WorkshopSelectedId",
                        quiz.getWorkshop_options_id());
                // The workshop size is always sent as the fixed string "1".
                quizOptionIntent.putExtra("WorkshopSize", "1");


                startActivity(quizOptionIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        });

    }

    @Override
    public void onClick(View v) {

        // The back image and the back layout both close the screen with a slide animation.
        if (v == back_quiz_layout || v == back_img_quiz) {
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
        }
    }

    @Override
    protected void onResume() { super.onResume(); if (cd.isConnectingToInternet()) { new getWorkshopList().execute(); } }

    private class getWorkshopList extends AsyncTask<Void, Void, Void> {

        String status = "", message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clears a dialog left by an earlier fetch that is still running, such as the onCreate
            // and onResume pair.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            pDialog = new ProgressDialog(WorkshopListActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("api_access_token",
                    accessToken));
            nameValuePair.add(new BasicNameValuePair("event_id", event_id));

            String jsonStr = sh.makeServiceCall(getQuizUrl,
                    ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {

                    JSONObject jsonResult = new JSONObject(jsonStr);
                    // If parsing fails, status stays empty and the parsing block below is skipped.
                    status = jsonResult.getString("status");
                    message = jsonResult.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The same response string is parsed three times, once each for workshops,
            // registrations and options, and only when the status is "success".
            if (status.equalsIgnoreCase("success")) {


                workshopParser = new WorkshopParser();
                workshopList = workshopParser.Workshop_Parser(jsonStr);
                workshopRegistration = workshopParser.Workshop_Registration_Parser(jsonStr);
                workshopOptionList = workshopParser.Workshop_Option_Parser(jsonStr);

                // The shared option and workshop lists on the application object are updated from
                // this background thread once parsing finishes.
                appDelegate.setWorkshopOptionList(workshopOptionList);
                appDelegate.setWorkshopList(workshopList);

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


            // A new adapter is built on every run, whatever the status, and the server message is
            // not shown. After a failure the list shows the previous workshops, or the empty view
            // when there are none.
            adapter = new WorkshopAdapter(WorkshopListActivity.this, workshopList);
            workshopNameList.setAdapter(adapter);
            workshopNameList.setEmptyView(findViewById(android.R.id.empty));

        }
    }
}
