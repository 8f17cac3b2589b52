package com.welvonex.siemens.parsers;

import com.welvonex.siemens.data.LivePollNew;
import com.welvonex.siemens.data.Survey;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "surveys" list of the survey reply and the "polls" list of the live poll reply. A
 * missing key reads as "", and a reply that is null, not JSON or without the list gives an empty
 * list.
 */
public class SurveyParser {

	public ArrayList<Survey> Survey_Parser(String jsonStr) {
		ArrayList<Survey> surveyList = new ArrayList<Survey>();
		for (JSONObject item : JsonItems.items(jsonStr, "surveys")) {
			Survey survey = new Survey();
			survey.setId(item.optString("id"));
			survey.setName(item.optString("name"));
			survey.setSurvey_url(item.optString("survey_url"));
			surveyList.add(survey);
		}
		return surveyList;
	}

	public ArrayList<LivePollNew> LivePoll_Parser(String jsonStr) {
		ArrayList<LivePollNew> pollList = new ArrayList<LivePollNew>();
		for (JSONObject item : JsonItems.items(jsonStr, "polls")) {
			LivePollNew poll = new LivePollNew();
			poll.setId(item.optString("id"));
			poll.setQuestion(item.optString("question"));
			poll.setUrl(item.optString("url"));
			pollList.add(poll);
		}
		return pollList;
	}
}
