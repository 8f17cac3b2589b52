package com.welvonex.siemens.parsers;

import com.welvonex.siemens.data.Video;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "videos" list of the videos reply. A missing key reads as "", and a reply that is
 * null, not JSON or without the list gives an empty list.
 */
public class VideoParser {

	public ArrayList<Video> Video_Parser(String jsonStr) {
		ArrayList<Video> videoList = new ArrayList<Video>();
		for (JSONObject item : JsonItems.items(jsonStr, "videos")) {
			Video video = new Video();
			video.setId(item.optString("id"));
			video.setName(item.optString("name"));
			video.setVideo_url(item.optString("video_url"));
			videoList.add(video);
		}
		return videoList;
	}
}
