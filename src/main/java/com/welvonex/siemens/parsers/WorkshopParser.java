/*
 * Turns the workshop reply into three lists: workshops, registration descriptions and workshop
 * options. Each method asks JsonItems for the list under its key and copies the fields with
 * optString, so absent keys become "". The methods are independent. A caller wanting several lists
 * from one reply calls each method in turn, and each one parses the text again.
 */
package com.welvonex.siemens.parsers;

import com.welvonex.siemens.data.WorkshopList;
import com.welvonex.siemens.data.WorkshopOptionList;
import com.welvonex.siemens.data.WorkshopRegistration;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "workshops", "registration" and "options" lists of the workshop reply. A missing key
 * reads as "", and a reply that is null, not JSON or without the list gives an empty list.
 */
public class WorkshopParser {

	/**
	 * replied, workshop_options_id and workshop_option_name are kept as text as sent, so a numeric
	 * id 5 becomes "5".
	 */
	public ArrayList<WorkshopList> Workshop_Parser(String jsonStr) {
		ArrayList<WorkshopList> workshopList = new ArrayList<WorkshopList>();
		for (JSONObject item : JsonItems.items(jsonStr, "workshops")) {
			WorkshopList workshop = new WorkshopList();
			workshop.setId(item.optString("id"));
			workshop.setQuestion(item.optString("question"));
			workshop.setQuestion_description(item.optString("question_description"));
			workshop.setStart_time(item.optString("start_time"));
			workshop.setEnd_time(item.optString("end_time"));
			workshop.setReplied(item.optString("replied"));
			workshop.setWorkshop_options_id(item.optString("workshop_options_id"));
			workshop.setWorkshop_option_name(item.optString("workshop_option_name"));
			workshopList.add(workshop);
		}
		return workshopList;
	}

	/**
	 * Only question_description is read from each registration entry; other keys are ignored.
	 */
	public ArrayList<WorkshopRegistration> Workshop_Registration_Parser(String jsonStr) {
		ArrayList<WorkshopRegistration> registrationList = new ArrayList<WorkshopRegistration>();
		for (JSONObject item : JsonItems.items(jsonStr, "registration")) {
			WorkshopRegistration registration = new WorkshopRegistration();
			registration.setQuestion_description(item.optString("question_description"));
			registrationList.add(registration);
		}
		return registrationList;
	}

	/**
	 * Options come back as one flat list in reply order, not grouped by workshop_id.
	 */
	public ArrayList<WorkshopOptionList> Workshop_Option_Parser(String jsonStr) {
		ArrayList<WorkshopOptionList> optionList = new ArrayList<WorkshopOptionList>();
		for (JSONObject item : JsonItems.items(jsonStr, "options")) {
			WorkshopOptionList option = new WorkshopOptionList();
			option.setWorkshop_id(item.optString("workshop_id"));
			option.setOption_id(item.optString("option_id"));
			option.setOption(item.optString("option"));
			option.setDescription(item.optString("description"));
			optionList.add(option);
		}
		return optionList;
	}
}
