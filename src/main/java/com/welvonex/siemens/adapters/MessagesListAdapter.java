/*
 * Binds a list of UserNotifications to notification_row views. Each row gets an avatar URL, a
 * title, a gray subtitle, a reformatted date and a sender line, all chosen by the notification
 * type. Type "N" uses the organizer's photo and name. "LIKE" and "CMNT" use the attendee's photo
 * and show the arrow. Any other type is shown as an attendee message with an optional designation.
 * Rows are recycled through a ViewHolder kept in the view tag, and per-bind click listeners open
 * either a post's comment detail or the sender's attendee or speaker profile, looked up in the
 * local database.
 */
package com.welvonex.siemens.adapters;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvonex.siemens.AttendeeDetailActivity;
import com.welvonex.siemens.Notification_CommentDetailActivity;
import com.welvonex.siemens.R;
import com.welvonex.siemens.SpeakerDetailNew_Activity;
import com.welvonex.siemens.data.Attendees;
import com.welvonex.siemens.data.Speaker;
import com.welvonex.siemens.data.UserNotifications;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.image.CircleTransform;
import com.welvonex.siemens.utility.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagesListAdapter extends BaseAdapter {
	/**
	 * Supplies the base web-service URL and the organizer or attendee image path that are joined
	 * with a photo name into each row's avatar URL.
	 */
	Constants constant = new Constants();
	/**
	 * Set by the title tap handler to the matching stored attendee. It is reset to null before
	 * every search, so a failed search never reuses an earlier tap's match.
	 */
	Attendees specificAttendee;
	private Speaker specificSpeaker;
	
	/**
	 * Full stored speaker table, loaded again on every speaker tap.
	 */
	private List<Speaker> speakersDBList;
	private SQLiteDatabase db;
	private DBHelper dbHelper;

	private Activity activity;
	private LayoutInflater inflater;
	private List<UserNotifications> messagesList;
	/**
	 * Date parsed for the row being bound. It is shared by all getView calls, overwritten on each
	 * bind, and null when the stored string does not parse.
	 */
	private Date d;
	private List<Attendees> attendeesDBList;
	/**
	 * Object type of the most recently tapped row, read again from the list at tap time.
	 */
	private String userType;

	/**
	 * Helper passed in by the caller; the lookups below open their own DBHelper instead of using
	 * it.
	 */
	private DBHelper welvonexDB;

	/**
	 * The list is held by reference, not copied, so getCount and getView always read its current
	 * contents.
	 */
	public MessagesListAdapter(Activity activity, List<UserNotifications> userMessagesList, DBHelper welvonexDB) {
		this.activity = activity;
		this.messagesList = userMessagesList;
		this.welvonexDB = welvonexDB;
	}

	@Override
	public int getCount() {
		return messagesList.size();
	}

	@Override
	public Object getItem(int location) {
		return messagesList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when the list changes.
		return position;
	}

	/**
	 * Typed form of getItem, used by the title tap handler to fetch the row again when it is
	 * tapped.
	 */
	public UserNotifications getMessagesFromList(int position) {
		return messagesList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The inflater is fetched on the first bind and reused for every later row.
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		final ViewHolder holder;

		// A row is inflated only when the list has no recycled view to offer. The holder caches
		// the view lookups and the font so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notification_row, null);
			holder = new ViewHolder();

			// Loaded once per inflated row and applied to all four text views.
			Typeface typeFace = Typeface.createFromAsset(
					activity.getAssets(), "fonts/FuturaStd-Medium.ttf");

			holder.thumbnail_notification = (ImageView) convertView
					.findViewById(R.id.thumbnail_notification);

			// Title Text
			holder.notification_content = (TextView) convertView
					.findViewById(R.id.content);
			holder.notification_content.setTypeface(typeFace);

			holder.sub_content = (TextView) convertView
					.findViewById(R.id.sub_content);
			holder.sub_content.setTypeface(typeFace);

			holder.notification_date = (TextView) convertView
					.findViewById(R.id.date);
			holder.notification_date.setTypeface(typeFace);

			holder.notification_sender_name = (TextView) convertView
					.findViewById(R.id.message);
			holder.notification_sender_name.setTypeface(typeFace);

			holder.rowLayout = (LinearLayout) convertView
					.findViewById(R.id.single_relative_layout);
			holder.linarrow = (LinearLayout) convertView
					.findViewById(R.id.linarrow);
			holder.linDetail = (LinearLayout) convertView
					.findViewById(R.id.linDetail);

			// The tag links the view to its holder, which the recycle branch below reads back.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// notification for this row
		final UserNotifications notifications = messagesList.get(position);
		// Hidden by default so a recycled row that last showed a LIKE or CMNT keeps no arrow. Only
		// those two branches turn it back on.
		holder.linarrow.setVisibility(View.GONE);

		// Type checks ignore case, so "n" and "N" both take the organizer branch. The checks run
		// in order N, LIKE, CMNT, and everything else falls to the last branch.
		if (notifications.getNotification_type().equalsIgnoreCase("N")) {

			// Organizer notifications take the avatar from the organizer image path; every other
			// branch uses the attendee image path with getPhoto.
			holder.image_url = constant.WEBSERVICE_URL + constant.ORGANIZER_IMAGE_URL
					+ notifications.getOrganizer_photo();

			SpannableString s = new SpannableString("sent you a message");
			Typeface font = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");
			s.setSpan(font, 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			holder.linarrow.setVisibility(View.GONE);

			// Colors the whole subtitle dark gray, from index 0 to its full length.
			s.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The title is the organizer's name, and the sender line below shows the message body.
			holder.notification_content.setText(notifications
					.getOrganizer_name());

			// The server form "yyyy-MM-dd HH:mm:ss" is shown as "dd MMM yyyy HH:mm". Seconds are
			// dropped and the month becomes a short name in the default locale. A date in any
			// other form is shown as it came.
			SimpleDateFormat originalFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				d = originalFormat
						.parse(notifications.getNotification_date());
			} catch (ParseException e) {
				e.printStackTrace();
				d = null;
			}
			// Zero is used only when parsing failed, and in that case the next step shows the raw
			// string instead, so the zero is never formatted.
			long millisecondsStart = d == null ? 0 : d.getTime();

			// /Change the start time format
			String finalStartTime1 = "";
			SimpleDateFormat formatter = new SimpleDateFormat(
					"dd MMM yyyy HH:mm");
			finalStartTime1 = d == null ? notifications.getNotification_date() : formatter
					.format(new Date(millisecondsStart));
			holder.notification_date.setText(finalStartTime1);

			holder.notification_sender_name
					.setText(notifications.getNotification_content());
			holder.sub_content.setText(s);
		}else if(notifications.getNotification_type().equalsIgnoreCase("LIKE")){
			holder.image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL
					+ notifications.getPhoto();

			SpannableString s = new SpannableString("Liked your post");
			Typeface font = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");
			s.setSpan(font, 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			s.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The arrow marks this row as one that opens post detail on tap, as CMNT rows do.
			holder.linarrow.setVisibility(View.VISIBLE);
		
			holder.notification_content.setText(notifications
					.getAttendee_name());


			SimpleDateFormat originalFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				d = originalFormat
						.parse(notifications.getNotification_date());
			} catch (ParseException e) {
				e.printStackTrace();
				d = null;
			}
			long millisecondsStart = d == null ? 0 : d.getTime();

			// /Change the start time format
			String finalStartTime1 = "";
			SimpleDateFormat formatter = new SimpleDateFormat(
					"dd MMM yyyy HH:mm");
			finalStartTime1 = d == null ? notifications.getNotification_date() : formatter
					.format(new Date(millisecondsStart));
			holder.notification_date.setText(finalStartTime1);

			holder.notification_sender_name
					.setText("");
			holder.sub_content.setText(s);
		}
		
		else if(notifications.getNotification_type().equalsIgnoreCase("CMNT")){
			holder.image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL
					+ notifications.getPhoto();

			SpannableString s = new SpannableString("Commented on your post");
			Typeface font = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");
			s.setSpan(font, 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			s.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			
			holder.linarrow.setVisibility(View.VISIBLE);
			
			
			holder.notification_content.setText(notifications
					.getAttendee_name());


			SimpleDateFormat originalFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				d = originalFormat
						.parse(notifications.getNotification_date());
			} catch (ParseException e) {
				e.printStackTrace();
				d = null;
			}
			long millisecondsStart = d == null ? 0 : d.getTime();

			// /Change the start time format
			String finalStartTime1 = "";
			SimpleDateFormat formatter = new SimpleDateFormat(
					"dd MMM yyyy HH:mm");
			finalStartTime1 = d == null ? notifications.getNotification_date() : formatter
					.format(new Date(millisecondsStart));
			holder.notification_date.setText(finalStartTime1);

			holder.notification_sender_name.setText(notifications.getNotification_content());
			holder.sub_content.setText(s);
		}
		else {
			holder.image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL
					+ notifications.getPhoto();

			SpannableString s = new SpannableString("sent you a message");
			Typeface font = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");
			s.setSpan(font, 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			s.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.linarrow.setVisibility(View.GONE);
			
			// Only a designation of exactly one space shows the name alone. Any other value is
			// appended after a line break in parentheses, e.g. designation "Engineer" gives the
			// name, then "(Engineer)" on the next line.
			if(notifications.getDesignation().equalsIgnoreCase(" ")){

				holder.notification_content.setText(notifications
						.getAttendee_name());
			}else{

				holder.notification_content.setText(notifications
						.getAttendee_name() + "\n" +"("+notifications.getDesignation()+ ")" );
			}
			
			
			
			SimpleDateFormat originalFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				d = originalFormat
						.parse(notifications.getNotification_date());
			} catch (ParseException e) {
				e.printStackTrace();
				d = null;
			}
			long millisecondsStart = d == null ? 0 : d.getTime();

			// /Change the start time format
			String finalStartTime1 = "";
			SimpleDateFormat formatter = new SimpleDateFormat(
					"dd MMM yyyy HH:mm");
			finalStartTime1 = d == null ? notifications.getNotification_date() : formatter
					.format(new Date(millisecondsStart));
			holder.notification_date.setText(finalStartTime1);

			holder.notification_sender_name
					.setText(notifications.getNotification_content());
			holder.sub_content.setText(s);
		}

		// thumbnail image

		Glide.with(activity)
				.load(holder.image_url)
				.transform(new CircleTransform(activity))
				.into(holder.thumbnail_notification);

		// Listeners are replaced on every bind, and each captures this bind's notification, so a
		// recycled row never acts on the row it showed before. Only CMNT and LIKE rows navigate;
		// taps on other types do nothing.
		holder.linDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (notifications.getNotification_type().equalsIgnoreCase(
						"CMNT")
						|| notifications.getNotification_type().equalsIgnoreCase(
						"LIKE")) {

					Intent msgDetail = new Intent(activity,
							Notification_CommentDetailActivity.class);
					// The detail screen receives the post id and the original type string under
					// these extra keys.
					msgDetail.putExtra("Noty_post_id",
							notifications.getNotification_post_id());
					msgDetail.putExtra("NotificationType",
							notifications.getNotification_type());
					activity.startActivity(msgDetail);

				}

			}
		});
		// This reads the row again through the position captured at bind time. Object type "A"
		// opens an attendee profile and "S" opens a speaker profile. Other types, and an id missing
		// from the stored table, ignore the tap.
		holder.notification_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is fetched at tap time by the position captured at bind time, not
				// through the notification captured above.
				UserNotifications m=getMessagesFromList(position);
				userType = m.getObject_type();
				
				if(userType.equalsIgnoreCase("A")){
				String attendeeId = m.getAttendee_id();
		    	
	            // Each tap opens a new DBHelper and loads the whole attendee table before
	            // searching it.
	            dbHelper = new DBHelper(activity);
	            attendeesDBList = new ArrayList<Attendees>();
	            attendeesDBList = dbHelper.getAttendeeDetails();
	            specificAttendee = null;
	            
	            // Linear scan comparing ids without regard to case. It does not stop at the first
	            // hit, so with duplicate ids the last match wins.
	            for(int i=0;i<attendeesDBList.size();i++){
	           	 
	           	 if(attendeesDBList.get(i).getAttendee_id().equalsIgnoreCase(attendeeId)){
	           		 specificAttendee = attendeesDBList.get(i);
	           		 
	           	 }
	            }
	            if (specificAttendee == null) {
	            	return;
	            }
	           
					Intent attendeeDetail = new Intent(activity,AttendeeDetailActivity.class);
					attendeeDetail.putExtra("fromActivity", "NotificationList");
					// Passing the Attendees object as an extra requires it to be Serializable or
					// Parcelable.
					attendeeDetail.putExtra("SpecificAttendee", specificAttendee);
					activity.startActivity(attendeeDetail);
					// Replaces the default activity transition with the slide animations.
					activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				 
				
				}else if(userType.equalsIgnoreCase("S")){
				
				// Speakers are matched on the same getAttendee_id value, against the speaker
				// table's attendee id.
				String attendeeId = m.getAttendee_id();
		    	
	            dbHelper = new DBHelper(activity);
	            speakersDBList = new ArrayList<Speaker>();
	            speakersDBList = dbHelper.getSpeakerDetails();
	            specificSpeaker = null;
	            
	            for(int i=0;i<speakersDBList.size();i++){
	           	 
	           	 if(speakersDBList.get(i).getAttendee_id().equalsIgnoreCase(attendeeId)){
	           		 specificSpeaker = speakersDBList.get(i);
	           		 
	           	 }
	            }
	            if (specificSpeaker == null) {
	            	return;
	            }
	           
					Intent speakerDetail = new Intent(activity,SpeakerDetailNew_Activity.class);
					// The speaker screen is told it came from "SpeakerList" and receives the
					// matched Speaker object.
					speakerDetail.putExtra("fromActivity", "SpeakerList");
					speakerDetail.putExtra("SpecificSpeaker", specificSpeaker);
					activity.startActivity(speakerDetail);
					activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					
					
				}

			}
		});

		return convertView;
	}

	/**
	 * Per-row cache of views. image_url is rebuilt on every bind in getView before Glide loads it
	 * into the thumbnail, cropped to a circle by CircleTransform.
	 */
	static class ViewHolder {

		LinearLayout rowLayout, linarrow, linDetail;
		TextView notification_sender_name, sub_content, notification_content,
				notification_date;
		String image_url;
		ImageView thumbnail_notification;
	}
	
}
