package com.welvonex.siemens.adapters;

import android.app.Activity;

import com.welvonex.siemens.data.Video;

import java.util.List;

/**
 * Lists the videos by name, one text row each. It uses the same row layout as PollListAdapter, and
 * the item id is the position.
 */
public class VideosListAdapter extends TitleListAdapter<Video> {

	public VideosListAdapter(Activity activity, List<Video> videoList) {
		super(activity, videoList);
	}

	public Video getVideoFromList(int position) {
		return getItemAt(position);
	}

	@Override
	protected String getTitle(Video video) {
		return video.getName();
	}
}
