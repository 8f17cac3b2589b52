package com.welvonex.siemens.global;

import android.app.Application;

import com.welvonex.siemens.data.WorkshopList;
import com.welvonex.siemens.data.WorkshopOptionList;

import java.util.ArrayList;

/**
 * The application object. Holds what screens hand on to each other in memory: the workshop
 * lists, the ids of the wall posts shown, the attendee id and the event id of the last push.
 */
public class MyApplication extends Application {

	private ArrayList<WorkshopOptionList> workshopOptionList = new ArrayList<WorkshopOptionList>();
	private ArrayList<WorkshopList> workshopList = new ArrayList<WorkshopList>();
	private ArrayList<Integer> likeList = new ArrayList<Integer>();
	private String attendeeId = "";
	private String gcmEvent_id = "";

	public ArrayList<WorkshopOptionList> getWorkshopOptionList() {
		return workshopOptionList;
	}

	public void setWorkshopOptionList(ArrayList<WorkshopOptionList> workshopOptionList) {
		this.workshopOptionList = workshopOptionList;
	}

	public ArrayList<WorkshopList> getWorkshopList() {
		return workshopList;
	}

	public void setWorkshopList(ArrayList<WorkshopList> workshopList) {
		this.workshopList = workshopList;
	}

	public ArrayList<Integer> getLikeList() {
		return likeList;
	}

	public void setLikeList(ArrayList<Integer> likeList) {
		this.likeList = likeList;
	}

	public String getAttendeeId() {
		return attendeeId;
	}

	public void setAttendeeId(String attendeeId) {
		this.attendeeId = attendeeId;
	}

	public String getGcmEvent_id() {
		return gcmEvent_id;
	}

	public void setGcmEvent_id(String gcmEvent_id) {
		this.gcmEvent_id = gcmEvent_id;
	}
}
