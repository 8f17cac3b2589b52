package com.welvonex.siemens.adapters;

import android.app.Activity;

import com.welvonex.siemens.data.Survey;

import java.util.List;

/**
 * Lists the surveys by name, one text row each. It uses the same row layout as PollListAdapter,
 * and the item id is the position.
 */
public class SurveysListAdapter extends TitleListAdapter<Survey> {

	public SurveysListAdapter(Activity activity, List<Survey> surveyList) {
		super(activity, surveyList);
	}

	public Survey getSurveyFromList(int position) {
		return getItemAt(position);
	}

	@Override
	protected String getTitle(Survey survey) {
		return survey.getName();
	}
}
