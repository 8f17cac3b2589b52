/*
 * Feeds a grid of gallery images. Each cell shows the item's name in the Futura asset font, and
 * Glide loads its picture from a URL built from the web-service base, the gallery path and the
 * item's file name. The inflater is fetched on the first getView call. Each cell's views are found
 * once and kept in a ViewHolder tag. getImageFromList returns the Gallery at a position; getItem
 * returns null and getItemId returns 0 for every cell.
 */
package com.welvonex.siemens.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvonex.siemens.R;
import com.welvonex.siemens.data.Gallery;
import com.welvonex.siemens.utility.Constants;

import java.util.List;

public class CustomGrid extends BaseAdapter {
	private Context mContext;
	List<Gallery> galleryList;
	Activity activity;
	private LayoutInflater inflater;
	Constants constant = new Constants();

	public CustomGrid(Activity c, List<Gallery> galleryList) {
		this.activity = c;
		this.galleryList = galleryList;
	}

	// Gets the number of data items in the data source adapter
	public int getCount() {
		return  galleryList.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public Gallery getImageFromList(int position) {

		return galleryList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		ViewHolder holder;
		if (convertView == null) {
			// The font is set only here, when the cell is created, because recycled cells keep
			// their typeface.
			convertView = inflater.inflate(R.layout.grid_single_new, null);
			holder = new ViewHolder();
			
			Typeface typeFace = Typeface.createFromAsset(
					activity.getAssets(), "fonts/FuturaStd-Medium.ttf");
			holder.image_title_txt = (TextView) convertView.findViewById(R.id.grid_text);
			holder.image_title_txt.setTypeface(typeFace);

			holder.image_preview_img = (ImageView) convertView.findViewById(R.id.grid_image);

			convertView.setTag(holder);

					 
		
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.image_title_txt.setText(galleryList.get(position).getName());

		// The URL is rebuilt on every bind, so a recycled cell loads the picture of its new
		// position.
		holder.image_url = constant.WEBSERVICE_URL + constant.GALLERY_IMAGE + galleryList.get(position).getFile_name();
		Glide.with(activity).load(holder.image_url).into(holder.image_preview_img);
		
		return convertView;
	}
	static class ViewHolder {
		TextView image_title_txt;
		ImageView image_preview_img;
		String image_url;

	}
}
