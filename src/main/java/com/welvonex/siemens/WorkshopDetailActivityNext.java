/*
 * Shows the options of one workshop as radio buttons built at runtime and registers the user's
 * choice with the server. The options come from the shared option list on the application object,
 * filtered by the workshop id passed in the launch intent. Tapping a button stores its text in
 * option and its id in quiz_options_id. Submit checks that an option is chosen and, when replyFlag
 * is "0", that no other workshop in the shared list already holds the same option name; only then
 * does postQuizQuestion post the choice. When replyFlag is "1" the buttons are unclickable, the
 * earlier choice is pre-checked and only a Finish button is offered.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class WorkshopDetailActivityNext extends Activity implements View.OnClickListener {

    /**
     * Copies of the options whose workshop id matches questionId, in list order. The radio button
     * with id k shows the entry at index k - 1, and both the checked-change listener and
     * addRadioButtons rely on that mapping.
     */
    ArrayList<WorkshopOptionList> workshopSpecificOptionList = new ArrayList<>();
    MyApplication appDelegate;
    WorkshopList workshopList2;
    private TextView quiz_question, optionDescription;
    private LinearLayout back_quiz_layout_detail;
    private ImageView back_img_quiz_detail;
    private ImageView imgWorkshop;
    private Button quiz_next_btn, quiz_submit_btn;
    private Typeface typeFace;

    String questionId;
    String question;
    private String questionDes;
    String startTime;
    String endTime;

    private ProgressDialog pDialog;
    private SessionManagement session;
    private String accessToken;
    private String event_id, WorkshopselectedOption;
    private ConnectionDetector cd;
    private Constants constant = new Constants();
    private String quizQuestionUrl = "";
    private TextView workshop_timing;
    ViewGroup viewGroup;
    private String workshopSelect, workshopsize;
    ArrayList<WorkshopOptionList> workshopOptionList;
    /**
     * Text of the last tapped option, or in reply mode the text of the earlier chosen option. The
     * submit check compares it with the option names stored on other workshops.
     */
    String option;
    private ArrayList<WorkshopList> workshopList = new ArrayList<>();
    /**
     * quiz_options_id starts as the sentinel "NotSelected" and stays that way until a radio button
     * is tapped. Submit refuses to post while it holds the sentinel.
     */
    String quiz_options_id = "NotSelected", replyFlag;
    MixpanelAPI mixpanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workshop_detail);

        /** Mixpanel */
        String projectToken = Constants.PROJECT_TOKEN;
        mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);

        try { JSONObject props = new JSONObject();
            props.put("Name", MainActivity.sname);
            props.put("Designation", MainActivity.sdesig);
            props.put("Email", MainActivity.semail);
            props.put("City", MainActivity.scity);
            mixpanel.track("Workshop Detail Page Loaded", props); } catch (JSONException e) { Log.e("MYAPP", "Unable to add properties to JSONObject", e); }

        appDelegate = (MyApplication) getApplicationContext();
        typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/FuturaStd-Medium.ttf");

        // retrieve data which is passed while starting current activity
        questionId = getIntent().getExtras().getString("questionId");
        // Every extra is read through getExtras(), so the launching intent must carry a bundle.
        // replyFlag must be non-null, because equalsIgnoreCase is called on it below and in
        // addRadioButtons.
        question = getIntent().getExtras().getString("question");
        questionDes = getIntent().getExtras().getString("questionDescription");
        startTime = getIntent().getExtras().getString("startTime");
        endTime = getIntent().getExtras().getString("endTime");
        replyFlag = getIntent().getExtras().getString("replyFlag");
        workshopsize = getIntent().getExtras().getString("WorkshopSize");
        // Compared with equalsIgnoreCase whenever a radio button is checked, so this extra must be
        // non-null before any selection.
        WorkshopselectedOption = getIntent().getExtras().getString("WorkshopselectedOption");
        session = new SessionManagement(getApplicationContext());
        accessToken = session.getAccessToken();
        event_id = session.getEventId();
        cd = new ConnectionDetector(getApplicationContext());
        // The submit endpoint is base URL + folder + submit path, all taken from the Constants
        // fields.
        quizQuestionUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.SUBMIT_WORKSHOP_LIST;
        workshopOptionList = appDelegate.getWorkshopOptionList();
        back_img_quiz_detail = (ImageView) findViewById(R.id.back_img_quiz_detail);
        back_img_quiz_detail.setOnClickListener(this);
        back_img_quiz_detail.setVisibility(View.INVISIBLE);
        back_quiz_layout_detail = (LinearLayout) findViewById(R.id.back_quiz_layout_detail);
        back_quiz_layout_detail.setOnClickListener(this);
        back_quiz_layout_detail.setVisibility(View.INVISIBLE);
        quiz_submit_btn = (Button) findViewById(R.id.quiz_submit_btn);
        quiz_submit_btn.setOnClickListener(this);
        quiz_submit_btn.setTypeface(typeFace);

        quiz_next_btn = (Button) findViewById(R.id.quiz_next_btn);
        quiz_next_btn.setOnClickListener(this);
        quiz_next_btn.setTypeface(typeFace);

        quiz_question = (TextView) findViewById(R.id.quiz_question);
        quiz_question.setTypeface(typeFace);
        quiz_question.setText(question);


        workshop_timing = (TextView) findViewById(R.id.workshop_timing);
        workshop_timing.setTypeface(typeFace);
        workshop_timing.setText(questionDes);

        optionDescription = (TextView) findViewById(R.id.optionDescription);
        optionDescription.setTypeface(typeFace);

        // The earlier choice's option id is only read in reply mode, and addRadioButtons only
        // dereferences workshopSelect in that mode. This must run before addRadioButtons is
        // called.
        if (replyFlag.equalsIgnoreCase("1")) {
            workshopSelect = getIntent().getExtras().getString("WorkshopSelectedId");
        }

        /**
         * Adding particular question option into array list
         */
        for (int i = 0; i < workshopOptionList.size(); i++) {

            // Workshop ids are matched case-insensitively. Each match is copied field by field
            // into a new object, so this screen's list holds its own entries rather than the
            // shared ones.
            if (workshopOptionList.get(i).getWorkshop_id()
                    .equalsIgnoreCase(questionId)) {

                WorkshopOptionList workshopTempOptionList = new WorkshopOptionList();
                workshopTempOptionList
                        .setOption(workshopOptionList.get(i).getOption());
                workshopTempOptionList.setOption_id(workshopOptionList.get(i)
                        .getOption_id());

                workshopTempOptionList.setDescription(workshopOptionList.get(i)
                        .getDescription());
                workshopTempOptionList.setWorkshop_id(workshopOptionList.get(i)
                        .getWorkshop_id());

                workshopSpecificOptionList.add(workshopTempOptionList);

            }

        }
        // The shared workshop list, read here for the duplicate-option check when the user
        // submits.
        workshopList = appDelegate.getWorkshopList();


        // The radiogroup view must really be a RadioGroup, because it is cast to one below and in
        // onClick.
        viewGroup = (ViewGroup) findViewById(R.id.radiogroup);
        // addRadioButtons loops i from 1 to number - 1, so passing size + 1 yields exactly one
        // button per option. For example, three options give number 4 and buttons with ids 1, 2
        // and 3.
        addRadioButtons(workshopSpecificOptionList.size() + 1);

        for (int i = 0; i < workshopSpecificOptionList.size(); i++) {
            if (workshopSpecificOptionList.get(0).getOption()
                    .equalsIgnoreCase(workshopSpecificOptionList.get(i).getOption())) {

            }
        }

        RadioGroup radio = (RadioGroup) viewGroup;

        // Runs whenever the checked button changes, including programmatic checks from onClick and
        // from reply mode.
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton btn = (RadioButton) findViewById(checkedId);
                if (btn != null) {
                    int id = btn.getId();

                    for (int i = 0; i < workshopSpecificOptionList.size(); i++) {
                        // The comparison always matches at least at i = id - 1, so the effect is
                        // to show the description of the option at index id - 1. For example,
                        // checking button 2 shows the description of the option at index 1.
                        if (workshopSpecificOptionList.get(id - 1).getOption().equalsIgnoreCase(workshopSpecificOptionList.get(i).getOption())) {
                            optionDescription.setText(workshopSpecificOptionList.get(id - 1).getDescription());
                        }
                    }

                    // If the checked button's text equals the option passed as
                    // WorkshopselectedOption, ignoring case, that button is disabled and a toast
                    // explains why. This happens only when that option also exists in this
                    // workshop's list.
                    for (int i = 0; i < workshopSpecificOptionList.size(); i++) {
                        if (WorkshopselectedOption.equalsIgnoreCase(workshopSpecificOptionList.get(i).getOption())) {
                            String temp = workshopSpecificOptionList.get(i).getOption();
                            String text = btn.getText().toString();
                            if (text.equalsIgnoreCase(temp)) {
                                btn.setClickable(false);
                                btn.setEnabled(false);
                                Toast.makeText(WorkshopDetailActivityNext.this, "Already selected in previous event", Toast.LENGTH_SHORT).show();

                            }
                        }

                    }
                }
            }
        });

        RadioGroup.OnCheckedChangeListener radioOnClick = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int selectedId = group.getCheckedRadioButtonId();

            }
        };

    }

    /**
     * function for adding radio button programatically
     *
     * for given number of options
     */
    public void addRadioButtons(int number) {


        // The outer loop runs once with row 0, so each id works out to just i.
        for (int row = 0; row < 1; row++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);



            // Creates buttons with ids 1 to number - 1, each labelled with the option at index i -
            // 1.
            for (int i = 1; i < number; i++) {
                RadioButton rdbtn = new RadioButton(this);
                rdbtn.setId((row * 2) + i);
                rdbtn.setTypeface(typeFace);
                rdbtn.setText(workshopSpecificOptionList.get(i - 1)
                        .getOption());
                rdbtn.setTextColor(Color.DKGRAY);
                rdbtn.setTextSize(16);
                rdbtn.setGravity(Gravity.LEFT);
                // The activity is the click listener, so taps on these buttons reach the final
                // else branch of onClick.
                rdbtn.setOnClickListener(this);

                // In reply mode each button is made unclickable and the footer switches from
                // Submit to Finish. The footer is set again for every button, which gives the same
                // result each time.
                if (replyFlag.equalsIgnoreCase("1")) {
                    rdbtn.setClickable(false);
                    quiz_next_btn.setVisibility(View.VISIBLE);
                    quiz_next_btn.setText("Finish");
                    quiz_submit_btn.setVisibility(View.GONE);


                    // Finds the option whose id equals the earlier chosen id. If the current
                    // button shows that option's text, the button is pre-checked and its
                    // description is displayed.
                    for (int j = 0; j < workshopSpecificOptionList.size(); j++) {

                       String optionId = workshopSpecificOptionList.get(j).getOption_id();


                        if (workshopSelect.equalsIgnoreCase(optionId)) {

                     /* radio button options_name*/
                            String temp = workshopSpecificOptionList.get(j).getOption();
                            String text = rdbtn.getText().toString();

                     /*description of selected workshop option
                     * workshop description*/
                     String slectedOptionData = workshopSpecificOptionList.get(j).getDescription();
                            // Set whenever the id matches, whether or not the current button's
                            // text matches. After the loop, option holds the earlier chosen
                            // option's text.
                            option = temp;

                            if (text.equalsIgnoreCase(temp)) {

                                rdbtn.setChecked(true);
                                optionDescription.setText(slectedOptionData);

                            }
                        }

                    }

                }
                // Buttons are added directly to the radio group in list order, so their ids line
                // up with list indexes as described above.
                viewGroup.addView(rdbtn);
            }
        }
    }

    /**
     * Back is swallowed, so the screen only closes through Finish or after a successful submit.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {

        // The submit flow first requires a chosen option, then in non-reply mode rejects an option
        // name already used by another workshop, and only then posts.
        if (v == quiz_submit_btn) {
            String question_id = questionId;
            String option_id = quiz_options_id;

            if (quiz_options_id.equalsIgnoreCase("NotSelected")) {
                Toast.makeText(WorkshopDetailActivityNext.this, "Please select any option one for workshop registration", Toast.LENGTH_SHORT).show();
            } else {
                // Only replyFlag "0" can post. With any other value, a tap on submit after
                // choosing an option does nothing.
                if (replyFlag.equalsIgnoreCase("0")) {

                    int tempFlag = 0;

                    // The current workshop is skipped. For example, if another workshop stores
                    // "Robotics" and option is "robotics", tempFlag becomes 1, a toast is shown,
                    // the loop stops and nothing is posted.
                    for (int i = 0; i < workshopList.size(); i++) {
                        if (!workshopList.get(i).getId().equalsIgnoreCase(questionId)) {
                            if (workshopList.get(i).getWorkshop_option_name() != null &&
                                    !workshopList.get(i).getWorkshop_option_name().equalsIgnoreCase(null)) {
                                String storedOption = workshopList.get(i).getWorkshop_option_name();

                            if (storedOption.equalsIgnoreCase(option)) {
                                tempFlag = 1;

                                Toast.makeText(getBaseContext(), "Option already selected", Toast.LENGTH_LONG).show();
                                break;
                            }
                            }
                        }

                    }

                    // Posts only when no other workshop holds the same option name.
                    if (tempFlag == 0) {


                        new postQuizQuestion().execute();

                      }

                }
            }

        } else if (v == back_quiz_layout_detail || v == back_img_quiz_detail) {
            // back controls are hidden; nothing to do
        }

        else if(v == quiz_next_btn)
        {
            // Finish, shown only in reply mode, just closes the screen.
            finish();
        }


        else {
            // Every other view that reaches this branch is one of the generated radio buttons, so
            // the cast holds.
            option = ((RadioButton) v).getText().toString();


            ((RadioGroup) viewGroup).clearCheck();
            ((RadioGroup) v.getParent()).check(v.getId());

            // Maps the tapped text back to its option id, ignoring case. If two options share the
            // same text, the later one wins.
            for (int i = 0; i < workshopSpecificOptionList.size(); i++) {

                if (option.equalsIgnoreCase(workshopSpecificOptionList.get(i).getOption())) {
                    quiz_options_id = workshopSpecificOptionList.get(i).getOption_id();
                }
            }
        }

    }

    /**
     * post quiz question to the server
     */

    private class postQuizQuestion extends AsyncTask<Void, Void, Void> {

        /**
         * Both strings start empty, so onPostExecute can compare status without a null check when
         * the request or the parsing fails.
         */
        String status = "", message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the activity field and cannot be cancelled, which blocks input
            // until the post finishes.
            pDialog = new ProgressDialog(WorkshopDetailActivityNext.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // Sends the session token, the event id, the workshop id and the chosen option id.
            nameValuePair.add(new BasicNameValuePair(
                    "api_access_token", accessToken));
            nameValuePair.add(new BasicNameValuePair(
                    "event_id", event_id));
            nameValuePair.add(new BasicNameValuePair(
                    "workshop_id", questionId));
            nameValuePair.add(new BasicNameValuePair(
                    "workshop_options_id",
                    quiz_options_id));

            // makeServiceCall is used with ServiceHandler.POST and the form pairs, and its string
            // result is parsed below.
            String jsonStr = sh.makeServiceCall(quizQuestionUrl,
                    ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);

            // A null response leaves status and message empty. The failure branch then shows an
            // empty toast and the screen stays open.
            if (jsonStr != null) {
                try {

                    JSONObject jsonResult = new JSONObject(jsonStr);
                    // If "status" parses but "msg" is missing, status is kept while
                    // message stays empty.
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

            // The field is cleared after dismissing, so a later run starts without a stale dialog.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            // Only "success", ignoring case, closes the screen. Any other status, including the
            // empty default, shows the server message and leaves the user on this screen.
            if (status.equalsIgnoreCase("success")) {
                Toast.makeText(WorkshopDetailActivityNext.this, message,
                        Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(WorkshopDetailActivityNext.this, message,
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

}
