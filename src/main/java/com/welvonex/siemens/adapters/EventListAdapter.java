/*
 * Lists events to choose from. Each row shows the event's logo, name, date range and location.
 * getView fetches the inflater on first use, inflates new_event_list_row once per recycled view
 * with its views cached in a ViewHolder, and then rebinds the text and the Glide logo for the
 * row's EventList. Dates are reformatted for display. A row matched by name or id shows only its
 * start date and no location.
 */
package com.welvonex.siemens.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvonex.siemens.R;
import com.welvonex.siemens.data.EventList;
import com.welvonex.siemens.utility.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<EventList> eventList;
	Constants constant = new Constants();
	/**
	 * These hold the start and end parsed during the latest bind only; they are not used after
	 * getView returns.
	 */
	private Date d, d1;


	public EventListAdapter(Activity activity, List<EventList> eventList) {
		this.activity = activity;
		this.eventList = eventList;
	}

	@Override
	public int getCount() {
		return eventList.size();
	}

	@Override
	public Object getItem(int location) {
		return eventList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/*
	 * get the event at the given position
	 */
	public EventList getEventFromList(int position){
		
		return eventList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_event_list_row, null);
			holder = new ViewHolder();
			holder.thumbnail_select = (ImageView) convertView
					.findViewById(R.id.thumbnail_select);
			holder.event_name_select = (TextView) convertView
					.findViewById(R.id.event_name_select);
			holder.event_date_select = (TextView) convertView
					.findViewById(R.id.event_date_select);
			holder.event_location_select = (TextView) convertView
					.findViewById(R.id.event_location_select);

			Typeface typeFace = Typeface.createFromAsset(
					activity.getAssets(), "fonts/FuturaStd-Medium.ttf");
			holder.event_name_select.setTypeface(typeFace);
			holder.event_date_select.setTypeface(typeFace);
			holder.event_location_select.setTypeface(typeFace);

			convertView.setTag(holder);

						
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EventList eventsList = eventList.get(position);

		// Built from the web-service base, the event logo path and the row's logo name; Glide
		// loads it at the end of this method.
		holder.image_url = constant.WEBSERVICE_URL + constant.EVENT_LOGO_URL
				+ eventsList.getLogo();

		// Event dates arrive as yyyy-MM-dd and are shown as dd MMM yyyy. For example, "2019-03-05"
		// becomes "05 Mar 2019", with the month name taken from the default locale. A date in
		// any other form is shown as it came.
		SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// parse reads only the leading part of the text, so "2019-03-05 10:00" still yields 5
			// March 2019; it throws only when no date can be read at the start.
			d = f1.parse(eventsList.getEvent_start());
		} catch (ParseException e) {
			e.printStackTrace();
			// Resetting to null makes the row show the raw text below, instead of a date left from
			// the previous row's bind.
			d = null;
		}
		// When parsing failed, the 0 is never formatted, because the raw string is chosen instead.
		long milliseconds = d == null ? 0 : d.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
		String startDate = d == null ? eventsList.getEvent_start() : formatter.format(new Date(milliseconds));
		SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			d1 = f2.parse(eventsList.getEvent_end());
		} catch (ParseException e) {

			e.printStackTrace();
			d1 = null;
		}
		long milliseconds1 = d1 == null ? 0 : d1.getTime();
		SimpleDateFormat formatter1 = new SimpleDateFormat("dd MMM yyyy");
		String enddate = d1 == null ? eventsList.getEvent_end() : formatter1.format(new Date(milliseconds1));
				
		// Both values are compared with equalsIgnoreCase, so an event needs a non-null name and
		// id.
		String eventname=eventsList.getName();
		String Eventid=eventsList.getEvent_id();

		// these events show only the start date and no location
		if(eventname.equalsIgnoreCase("Simply Save Launch") || Eventid.equalsIgnoreCase("40")){
			holder.event_name_select.setText(eventsList.getName());
			holder.event_date_select.setText(startDate);
			holder.event_location_select.setText("");
			
		}else{
	

		holder.event_name_select.setText(eventsList.getName());
		// For example, a start of "2019-03-05" and an end of "2019-03-07" show as "05 Mar 2019 -
		// 07 Mar 2019".
		holder.event_date_select.setText(startDate+" - "+enddate);
		holder.event_location_select.setText(eventsList.getLocation());
		}
		
		Glide.with(activity).load(holder.image_url).into(holder.thumbnail_select);
	
		return convertView;
	}
	static class ViewHolder{
		String image_url;
		Bitmap bitmap;
		TextView event_name_select,event_date_select, event_location_select;
		ImageView thumbnail_select;
	}

}
