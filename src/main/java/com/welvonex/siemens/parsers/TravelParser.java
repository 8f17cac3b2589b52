package com.welvonex.siemens.parsers;

import android.util.Log;

import com.welvonex.siemens.data.Gallery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "gallery" list of the travel and gallery replies. A missing key reads as "", and a
 * reply that is null, not JSON or without the list gives an empty list.
 */
public class TravelParser {

	public ArrayList<Gallery> Gallery_Parser(String jsonStr) {
		ArrayList<Gallery> galleryList = new ArrayList<Gallery>();
		if (jsonStr == null) {
			return galleryList;
		}
		try {
			JSONArray gallery = new JSONObject(jsonStr).getJSONArray("gallery");
			for (int i = 0; i < gallery.length(); i++) {
				JSONObject item = gallery.getJSONObject(i);
				Gallery image = new Gallery();
				image.setId(item.optString("id"));
				image.setName(item.optString("name"));
				image.setFile_name(item.optString("file_name"));
				galleryList.add(image);
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return galleryList;
	}
}
