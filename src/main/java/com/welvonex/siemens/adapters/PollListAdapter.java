/*
 * Lists LivePoll entries by name, one poll_list_row per poll. A new row gets its title view and
 * the Futura font cached in a ViewHolder stored in the view tag. Recycled rows only get new text.
 * getPollFromList gives callers the typed poll at a position.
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
import com.welvonex.siemens.data.LivePoll;
import com.welvonex.siemens.utility.Constants;

import java.util.List;

public class PollListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<LivePoll> pollList;
	Constants constant = new Constants();

	public PollListAdapter(Activity activity, List<LivePoll> pollList) {
		this.activity = activity;
		this.pollList = pollList;
	}

	@Override
	public int getCount() {
		return pollList.size();
	}

	@Override
	public Object getItem(int location) {
		return pollList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow a poll if the list is reordered.
		return position;
	}

	/**
	 * Typed form of getItem for callers handling a tapped row.
	 */
	public LivePoll getPollFromList(int position) {
		return pollList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			// Fetched once on the first bind and reused afterwards.
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		ViewHolder holder;

		// Inflate and look up views only when no recycled row is offered.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poll_list_row, null);
			holder = new ViewHolder();

			// Title Text
			holder.poll_title_txt = (TextView) convertView
					.findViewById(R.id.poll_title_txt);
			// The font is loaded once per inflated row, not on every bind.
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");
			holder.poll_title_txt.setTypeface(typeFace);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Set on every bind, since a recycled row still holds the previous poll's name.
		holder.poll_title_txt.setText(pollList.get(position).getName());

		return convertView;

	}

	static class ViewHolder {

		TextView poll_title_txt;
		String pollUrl;

	}
}
