/*
 * A plain bean of one event. SelectEventActivity puts its event_id and name into the login session
 * when the event is tapped. Start and end are kept as text, not parsed dates.
 */
package com.welvonex.siemens.data;

/**
 * An event the user can enter. The start and end are dates as "yyyy-MM-dd" text.
 */
public class EventList {

	private String event_id;
	private String name;
	private String logo;
	/**
	 * In "yyyy-MM-dd" form, string order matches date order, so these can be compared as text.
	 */
	private String event_start;
	private String event_end;
	private String location;

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getEvent_start() {
		return event_start;
	}

	public void setEvent_start(String event_start) {
		this.event_start = event_start;
	}

	public String getEvent_end() {
		return event_end;
	}

	public void setEvent_end(String event_end) {
		this.event_end = event_end;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
