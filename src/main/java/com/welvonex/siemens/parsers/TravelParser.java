package com.welvonex.siemens.parsers;

import com.welvonex.siemens.data.Gallery;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "gallery" list of the travel and gallery replies. A missing key reads as "", and a
 * reply that is null, not JSON or without the list gives an empty list.
 */
public class TravelParser {

	public ArrayList<Gallery> Gallery_Parser(String jsonStr) {
		ArrayList<Gallery> galleryList = new ArrayList<Gallery>();
		for (JSONObject item : JsonItems.items(jsonStr, "gallery")) {
			Gallery image = new Gallery();
			image.setId(item.optString("id"));
			image.setName(item.optString("name"));
			image.setFile_name(item.optString("file_name"));
			galleryList.add(image);
		}
		return galleryList;
	}
}
