/*
 * Backs a list with one text row per item; subclasses only say which string each item shows.
 * getView inflates a row only when no recycled view is passed in. It caches the row's TextView in
 * a ViewHolder kept as the view's tag, and loads the typeface only for new rows. The list is
 * stored as given, not copied, so later changes to it show after notifyDataSetChanged.
 */
package com.welvonex.siemens.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvonex.siemens.R;

import java.util.List;

/**
 * Lists items by one title each, one text row per item in the same row layout as PollListAdapter.
 * The item id is the position.
 */
public abstract class TitleListAdapter<T> extends BaseAdapter {

	private Activity activity;
	/**
	 * Created on the first getView call, from the activity's system service.
	 */
	private LayoutInflater inflater;
	private List<T> itemList;

	protected TitleListAdapter(Activity activity, List<T> itemList) {
		this.activity = activity;
		// Kept by reference; the caller's list and this adapter share the same items.
		this.itemList = itemList;
	}

	/** The text shown in the row of item. */
	protected abstract String getTitle(T item);

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int location) {
		// Out-of-range positions throw IndexOutOfBoundsException from List.get.
		return itemList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The typed counterpart of getItem, used by the subclasses' getXFromList methods.
	 */
	protected T getItemAt(int position) {
		return itemList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poll_list_row, null);
			holder = new ViewHolder();

			holder.poll_title_txt = (TextView) convertView
					.findViewById(R.id.poll_title_txt);
			// The font file is read from assets only when a new row is inflated; recycled rows
			// keep the typeface already set.
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");
			holder.poll_title_txt.setTypeface(typeFace);
			// The tag lets recycled rows skip findViewById on later calls.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call, because a recycled row still shows the title of the item it held
		// before.
		holder.poll_title_txt.setText(getTitle(itemList.get(position)));

		return convertView;
	}

	static class ViewHolder {

		TextView poll_title_txt;

	}
}
