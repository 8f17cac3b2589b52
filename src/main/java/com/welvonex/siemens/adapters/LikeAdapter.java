/*
 * Lists the attendees in a list of like notifications. Each row shows the attendee's name in the
 * Futura asset font and a circular photo loaded with Picasso. The inflater is fetched on the first
 * getView call. like_list_row is inflated once per recycled view with its views cached in a
 * ViewHolder, and every bind fills the name and photo from the WallLikeNotifications at that
 * position. getItem and getLikeFromList both return that list entry.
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

import com.welvonex.siemens.R;
import com.welvonex.siemens.data.WallLikeNotifications;
import com.welvonex.siemens.image.CirclePicassoTransform;
import com.welvonex.siemens.utility.Constants;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class LikeAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<WallLikeNotifications> likeList;
	Constants constant = new Constants();
	Date date;

	public LikeAdapter(Activity activity, List<WallLikeNotifications> likeList) {
		this.activity = activity;
		this.likeList = likeList;
	}

	@Override
	public int getCount() {
		return likeList.size();
	}

	@Override
	public Object getItem(int location) {
		return likeList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow list order and change when entries are
		// inserted or removed.
		return position;
	}
	
	/*
	 * get the like at the given position
	 */
	public WallLikeNotifications getLikeFromList(int position){
		
		return likeList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.like_list_row, null);
			holder = new ViewHolder();
			holder.attendee_thumbnail = (ImageView) convertView
					.findViewById(R.id.comment_thumbnail);
			holder.attendee_name = (TextView) convertView.findViewById(R.id.name);
			// The typeface is set once when the row is created; recycled rows keep it.
			Typeface typeFace = Typeface.createFromAsset(
					activity.getAssets(), "fonts/FuturaStd-Medium.ttf");
			holder.attendee_name.setTypeface(typeFace);
			
			
		
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	

		WallLikeNotifications attendees = likeList.get(position);
		
		// The photo URL joins the web-service base, the attendee image path and the entry's image
		// name, and is rebuilt on each bind for the row's current position.
		holder.image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL + attendees.getAttendee_image();
		// Until the photo arrives, the placeholder is shown, then the result is cropped to a
		// circle. A new request into a recycled ImageView replaces the earlier one, so a stale
		// photo does not land in the row.
		Picasso.with(activity).load(holder.image_url).placeholder(R.drawable.user_pic_f).transform(new CirclePicassoTransform()).into(holder.attendee_thumbnail);
		
		holder.attendee_name.setText(attendees.getAttendee_name());
	
		return convertView;
	}

	static class ViewHolder {
		String image_url;
		Bitmap bitmap;
		TextView attendee_name, time, attendee_comments;
		ImageView attendee_thumbnail;
	}

	
}
