package com.welvonex.siemens.adapters;

import android.app.Activity;

import com.welvonex.siemens.data.WorkshopList;

import java.util.ArrayList;

/**
 * Lists the workshops by title, one text row each. It uses the same row layout as PollListAdapter,
 * and the item id is the position.
 */
public class WorkshopAdapter extends TitleListAdapter<WorkshopList> {

	public WorkshopAdapter(Activity activity, ArrayList<WorkshopList> workshopList) {
		super(activity, workshopList);
	}

	public WorkshopList getQuestionIdFromList(int position) {
		return getItemAt(position);
	}

	@Override
	protected String getTitle(WorkshopList workshop) {
		return workshop.getQuestion();
	}
}
