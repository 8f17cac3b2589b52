package com.welvonex.siemens.parsers;

import android.util.Log;

import com.welvonex.siemens.data.Downloads;
import com.welvonex.siemens.data.DownloadsCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "downloads" and "categories" lists of the downloads reply. A missing key reads as "",
 * and a reply that is null, not JSON or without the list gives an empty list.
 */
public class DownloadsParser {

	public ArrayList<Downloads> DownloadsList_Parser(String jsonStr) {
		ArrayList<Downloads> downloadList = new ArrayList<Downloads>();
		for (JSONObject item : items(jsonStr, "downloads")) {
			Downloads download = new Downloads();
			download.setId(item.optString("id"));
			download.setEvent_id(item.optString("event_id"));
			download.setName(item.optString("name"));
			download.setFile_name(item.optString("file_name"));
			download.setDownloads_cat_id(item.optString("downloads_cat_id"));
			download.setCat_name(item.optString("cat_name"));
			downloadList.add(download);
		}
		return downloadList;
	}

	public ArrayList<DownloadsCategory> DownloadsCatList_Parser(String jsonStr) {
		ArrayList<DownloadsCategory> categoryList = new ArrayList<DownloadsCategory>();
		for (JSONObject item : items(jsonStr, "categories")) {
			DownloadsCategory category = new DownloadsCategory();
			category.setId(item.optString("id"));
			category.setCat_name(item.optString("cat_name"));
			categoryList.add(category);
		}
		return categoryList;
	}

	/**
	 * The objects in the list under key, or none when the reply is null, not JSON or has no such
	 * list.
	 */
	private static ArrayList<JSONObject> items(String jsonStr, String key) {
		ArrayList<JSONObject> items = new ArrayList<JSONObject>();
		if (jsonStr == null) {
			return items;
		}
		try {
			JSONArray array = new JSONObject(jsonStr).getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				items.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return items;
	}
}
