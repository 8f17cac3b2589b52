/*
 * Shows Gallery entries as mytravel_new_row views, one per entry, each with its name as the title.
 * Each bind also builds the entry's image URL from the web-service base, the gallery image path
 * and the file name, and stores it in the row's holder. Rows are recycled through a ViewHolder
 * kept in the view tag. Callers get an entry by position through getImageFromList.
 */
package com.welvonex.siemens.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonex.siemens.R;
import com.welvonex.siemens.data.Gallery;
import com.welvonex.siemens.utility.Constants;

import java.util.List;

public class MyTravelAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * Provides WEBSERVICE_URL and GALLERY_IMAGE for the per-row image URL.
	 */
	Constants constant = new Constants();
	List<Gallery> galleryList;
	private LayoutInflater inflater;

	private Context mContext;

	public MyTravelAdapter(Activity c, List<Gallery> galleryList) {
		this.activity = c;
		this.galleryList = galleryList;
	}

	public int getCount() {
		return galleryList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Callers that need the Gallery entry for a tapped row use this instead of getItem.
	 */
	public Gallery getImageFromList(int position) {
		return galleryList.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// The inflater is fetched on the first bind and reused.
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		final ViewHolder holder;

		// Views and font are looked up only for a newly inflated row; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mytravel_new_row, null);
			holder = new ViewHolder();

			Display dispDefault;
			WindowManager wm = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);
			int width;

			dispDefault = wm.getDefaultDisplay();
			width = dispDefault.getWidth();

			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");

			// Title Text
			holder.image_title_txt = (TextView) convertView
					.findViewById(R.id.video_title_txt);
			holder.image_title_txt.setTypeface(typeFace);

			holder.image_preview_img = (ImageView) convertView
					.findViewById(R.id.video_preview_img);
			

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Set on every bind because a recycled row still shows the previous entry's title.
		holder.image_title_txt.setText((galleryList.get(position).getName()));

		// Rebuilt on every bind so the holder never keeps the URL of the entry the row showed
		// before.
		holder.image_url =constant.WEBSERVICE_URL+constant.GALLERY_IMAGE
				+ galleryList.get(position).getFile_name();

	
		return convertView;

	}

	static class ViewHolder {

		ImageView image_preview_img;
		TextView image_title_txt;
		String image_url;
		
		

	}
}
