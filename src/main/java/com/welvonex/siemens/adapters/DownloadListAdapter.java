package com.welvonex.siemens.adapters;

import android.app.Activity;

import com.welvonex.siemens.data.Downloads;

import java.util.ArrayList;

/**
 * Lists the documents of the chosen download category by name, one text row each. It uses the same
 * row layout as PollListAdapter, and the item id is the position.
 */
public class DownloadListAdapter extends TitleListAdapter<Downloads> {

	public DownloadListAdapter(Activity activity, ArrayList<Downloads> downloadList) {
		super(activity, downloadList);
	}

	@Override
	protected String getTitle(Downloads download) {
		return download.getName();
	}
}
