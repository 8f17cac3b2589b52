/*
 * Adapts a list of attendees to rows of the attendee list layout, each showing a circular photo,
 * the full name, designation, company and city. Rows are reused through a view holder stored as
 * the view's tag. The view lookups and font setup therefore happen only when a row is first
 * inflated, while the text and photo are rebound on every call.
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
import com.welvonex.siemens.data.Attendees;
import com.welvonex.siemens.image.CirclePicassoTransform;
import com.welvonex.siemens.utility.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AttendeesListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Attendees> attendeesList;
    Constants constant=new Constants();
    public AttendeesListAdapter(Activity activity, List<Attendees> attendeesList) {
        this.activity = activity;
        this.attendeesList = attendeesList;
    }

    @Override
    public int getCount() {
        return attendeesList.size();
    }

    @Override
    public Object getItem(int location) {
        return attendeesList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list is reordered or items are
        // removed.
        return position;
    }
    /**
     * Same lookup as getItem but typed; an out-of-range position makes the list throw
     * IndexOutOfBoundsException.
     */
    public Attendees getAttendeeFromList(int position){
    	return attendeesList.get(position);
    }
    static class ViewHolder {
		ImageView attendee_thumbnail;
		TextView attendee_name;
		TextView attendee_designation;
		TextView attendee_comp_name;
		TextView attendee_city;
		String image_url;
		Bitmap bitmap;
		
		
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched once, on the first row drawn, and kept for later calls.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        ViewHolder holder;
		if (convertView == null) {
            
            convertView = inflater.inflate(R.layout.attendee_list_row, null);
            holder=new ViewHolder();
            
            
            holder.attendee_thumbnail = (ImageView)convertView.findViewById(R.id.thumbnail);
            holder.attendee_name = (TextView) convertView.findViewById(R.id.name);
            holder.attendee_designation = (TextView) convertView.findViewById(R.id.designation);
            holder.attendee_comp_name = (TextView) convertView.findViewById(R.id.comp_name);
            holder.attendee_city = (TextView) convertView.findViewById(R.id.city);
            
            
            
            
            // The font is loaded from the assets only for newly inflated rows; reused rows keep
            // the typeface already set on their views.
            Typeface typeFace=Typeface.createFromAsset(activity.getAssets(), "fonts/FuturaStd-Medium.ttf");
            holder.attendee_name.setTypeface(typeFace);
            holder.attendee_designation.setTypeface(typeFace);
            holder.attendee_comp_name.setTypeface(typeFace);
            holder.attendee_city.setTypeface(typeFace);
          
            
            convertView.setTag(holder);
        }
		else {
			holder=(ViewHolder) convertView.getTag();
		}
		Attendees attendees=attendeesList.get(position);
		// The photo URL is the service base plus the attendee image path plus the attendee's image
		// name. Picasso shows the placeholder until the image loads and retargets the reused image
		// view, so a recycled row does not keep the previous attendee's photo.
		holder.image_url = constant.WEBSERVICE_URL+constant.ATTENDEE_IMAGE_URL+attendees.getAttendee_image();
		Picasso.with(activity)
		.load(holder.image_url)
		.placeholder(R.drawable.user_pic_f)
		.transform(new CirclePicassoTransform())
		.into(holder.attendee_thumbnail);
		holder.attendee_name.setText(attendees.getFirst_name()+" "+attendees.getLast_name());
		holder.attendee_designation.setText(attendees.getAttendee_designation());
		holder.attendee_comp_name.setText(attendees.getAttendee_company());
		holder.attendee_city.setText(attendees.getAttendee_city());
		
       
        return convertView;
    }

	
    
    

   
}
