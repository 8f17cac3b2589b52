package com.welvonex.siemens.parsers;

import android.util.Log;

import com.welvonex.siemens.data.EventList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "events" list of the event list and registration replies. A missing key reads as "",
 * and a reply that is null, not JSON or without the list gives an empty list.
 */
public class EventListParser {

	public ArrayList<EventList> EventInfo_Parser(String jsonStr) {
		ArrayList<EventList> eventList = new ArrayList<EventList>();
		if (jsonStr == null) {
			return eventList;
		}
		try {
			JSONArray events = new JSONObject(jsonStr).getJSONArray("events");
			for (int i = 0; i < events.length(); i++) {
				JSONObject item = events.getJSONObject(i);
				EventList event = new EventList();
				event.setEvent_id(item.optString("event_id"));
				event.setName(item.optString("name"));
				event.setLogo(item.optString("logo"));
				event.setEvent_start(item.optString("event_start"));
				event.setEvent_end(item.optString("event_end"));
				event.setLocation(item.optString("location"));
				eventList.add(event);
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return eventList;
	}
}
