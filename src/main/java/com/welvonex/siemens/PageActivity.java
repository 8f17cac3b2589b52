package com.welvonex.siemens;

import android.os.Bundle;
import android.widget.TextView;

import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;

/**
 * Shows one of the server's pages (a path under WEBSERVICE_URL) for the current event and user in
 * SurveyActivity's web view, under the page's own title.
 */
public abstract class PageActivity extends SurveyActivity {

	private final String page, title;

	protected PageActivity(String page, String title) {
		this.page = page;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SessionManagement session = new SessionManagement(getApplicationContext());
		// SurveyActivity loads whatever URL the "surveyUrl" extra holds.
		getIntent().putExtra("surveyUrl", new Constants().WEBSERVICE_URL + page
				+ "?api_access_token=" + session.getAccessToken() + "&event_id="
				+ session.getEventId());
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.survey_title)).setText(title);
	}
}
