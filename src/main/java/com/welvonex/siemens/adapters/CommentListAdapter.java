/*
 * Adapts wall comment notifications to rows of the comment list layout, each with the commenter's
 * circular photo, name, comment text and creation time. Rows are reused through a view holder kept
 * in the view's tag. Every bind reloads the photo and reformats the stored creation time for
 * display.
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
import com.welvonex.siemens.data.WallCommentNotifications;
import com.welvonex.siemens.image.CirclePicassoTransform;
import com.welvonex.siemens.utility.Constants;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<WallCommentNotifications> commentList;
    Constants constant=new Constants();
    /**
     * The date of the row being bound; null when its created value cannot be parsed.
     */
    Date date;
    public CommentListAdapter(Activity activity, List<WallCommentNotifications> commentList) {
        this.activity = activity;
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int location) {
        return commentList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when comments are added or removed ahead of
        // a row.
        return position;
    }
    /**
     * Returns the comment notification at the given position.
     */
    public WallCommentNotifications getCommentFromList(int position){
    	return commentList.get(position);
    }
    static class ViewHolder {
		ImageView attendee_thumbnail;
		TextView attendee_name;
		TextView attendee_comments;
		TextView time;
		
		String image_url;
		Bitmap bitmap;
		
		
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched once, on the first row drawn, and reused afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        ViewHolder holder;
		if (convertView == null) {
            
            convertView = inflater.inflate(R.layout.comment_list_row, null);
            holder=new ViewHolder();
            
            
            holder.attendee_thumbnail = (ImageView)convertView.findViewById(R.id.comment_thumbnail);
            holder.attendee_name = (TextView) convertView.findViewById(R.id.name);
            holder.attendee_comments = (TextView) convertView.findViewById(R.id.comment_text);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            
           
            
            
            
            // The font is read from the assets only when a new row is inflated; reused rows keep
            // it.
            Typeface typeFace=Typeface.createFromAsset(activity.getAssets(), "fonts/FuturaStd-Medium.ttf");
            holder.attendee_name.setTypeface(typeFace);
            holder.attendee_comments.setTypeface(typeFace);
            holder.time.setTypeface(typeFace);
          
            
            convertView.setTag(holder);
        }
		else {
			holder=(ViewHolder) convertView.getTag();
		}
		WallCommentNotifications attendees=commentList.get(position);
		// The photo comes from the same attendee image path as the attendee list, with the
		// commenter's photo name appended. Picasso shows the placeholder while loading and
		// replaces any pending load on a reused view.
		holder.image_url = constant.WEBSERVICE_URL+constant.ATTENDEE_IMAGE_URL+attendees.getPhoto();
		Picasso.with(activity)
		.load(holder.image_url)
		.placeholder(R.drawable.user_pic_f)
		.transform(new CirclePicassoTransform())
		.into(holder.attendee_thumbnail);
		holder.attendee_name.setText(attendees.getName());
		holder.attendee_comments.setText(attendees.getComment());
		
		// The created value must match this exact pattern. Any other form throws ParseException,
		// which is logged, and the row shows the value as it came.
		SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// The date field is overwritten on every bind, so it holds only the row being
				// drawn. Parsing is lenient by default, so an out-of-range field such as an hour
				// of 25 rolls over into the next day instead of failing.
				date = f1.parse(attendees.getCreated());
			} catch (ParseException e) {
				e.printStackTrace();
				date = null;
			}
		// Zero is only a filler here: when parsing failed, the raw text is shown and these
		// milliseconds are not used.
		long millisecondsStart = date == null ? 0 : date.getTime();
		
		// Parsing and formatting both use the default time zone, so the clock time is unchanged
		// and only the seconds are dropped, e.g. 14:07:59 shows as 14:07, with the month as its
		// short name in the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm");
		String finalStartTime = date == null ? attendees.getCreated() : formatter.format(new Date(millisecondsStart));
		holder.time.setText(finalStartTime);
		
		
       
        return convertView;
    }

	
    
    

   
}
