package com.welvonex.siemens;

import android.os.Bundle;

import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

/**
 * Shows the server's quiz page for the current event and user in SurveyActivity's web view.
 */
public class QuizActivity extends SurveyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Constants constant = new Constants();
		SessionManagement session = new SessionManagement(getApplicationContext());
		// SurveyActivity loads whatever URL the "surveyUrl" extra holds.
		getIntent().putExtra("surveyUrl", constant.WEBSERVICE_URL + constant.QUIZ_PAGE
				+ "?api_access_token=" + session.getAccessToken() + "&event_id="
				+ session.getEventId());
		super.onCreate(savedInstanceState);
	}
}
