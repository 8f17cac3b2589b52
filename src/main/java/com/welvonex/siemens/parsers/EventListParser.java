package com.welvonex.siemens.parsers;

import com.welvonex.siemens.data.EventList;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "events" list of the event list and registration replies. A missing key reads as "",
 * and a reply that is null, not JSON or without the list gives an empty list.
 */
public class EventListParser {

	public ArrayList<EventList> EventInfo_Parser(String jsonStr) {
		ArrayList<EventList> eventList = new ArrayList<EventList>();
		for (JSONObject item : JsonItems.items(jsonStr, "events")) {
			EventList event = new EventList();
			event.setEvent_id(item.optString("event_id"));
			event.setName(item.optString("name"));
			event.setLogo(item.optString("logo"));
			event.setEvent_start(item.optString("event_start"));
			event.setEvent_end(item.optString("event_end"));
			event.setLocation(item.optString("location"));
			eventList.add(event);
		}
		return eventList;
	}
}
