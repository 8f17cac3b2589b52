package com.welvonex.siemens.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvonex.siemens.R;
import com.welvonex.siemens.data.WorkshopList;

import java.util.ArrayList;

/**
 * Lists the workshops by title, one text row each. It uses the same row layout as PollListAdapter,
 * and the item id is the position.
 */
public class WorkshopAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<WorkshopList> workshopList;

	public WorkshopAdapter(Activity activity, ArrayList<WorkshopList> workshopList) {
		this.activity = activity;
		this.workshopList = workshopList;
	}

	@Override
	public int getCount() {
		return workshopList.size();
	}

	@Override
	public Object getItem(int location) {
		return workshopList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public WorkshopList getQuestionIdFromList(int position) {
		return workshopList.get(position);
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
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");
			holder.poll_title_txt.setTypeface(typeFace);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.poll_title_txt.setText(workshopList.get(position).getQuestion());

		return convertView;
	}

	static class ViewHolder {

		TextView poll_title_txt;

	}
}
