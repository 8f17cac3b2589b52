package com.welvonex.siemens.parsers;

import android.util.Log;

import com.welvonex.siemens.data.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "videos" list of the videos reply. A missing key reads as "", and a reply that is
 * null, not JSON or without the list gives an empty list.
 */
public class VideoParser {

	public ArrayList<Video> Video_Parser(String jsonStr) {
		ArrayList<Video> videoList = new ArrayList<Video>();
		if (jsonStr == null) {
			return videoList;
		}
		try {
			JSONArray videos = new JSONObject(jsonStr).getJSONArray("videos");
			for (int i = 0; i < videos.length(); i++) {
				JSONObject item = videos.getJSONObject(i);
				Video video = new Video();
				video.setId(item.optString("id"));
				video.setName(item.optString("name"));
				video.setVideo_url(item.optString("video_url"));
				videoList.add(video);
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return videoList;
	}
}
