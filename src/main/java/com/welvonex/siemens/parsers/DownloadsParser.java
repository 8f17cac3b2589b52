package com.welvonex.siemens.parsers;

import com.welvonex.siemens.data.Downloads;
import com.welvonex.siemens.data.DownloadsCategory;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "downloads" and "categories" lists of the downloads reply. A missing key reads as "",
 * and a reply that is null, not JSON or without the list gives an empty list.
 */
public class DownloadsParser {

	public ArrayList<Downloads> DownloadsList_Parser(String jsonStr) {
		ArrayList<Downloads> downloadList = new ArrayList<Downloads>();
		for (JSONObject item : JsonItems.items(jsonStr, "downloads")) {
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
		for (JSONObject item : JsonItems.items(jsonStr, "categories")) {
			DownloadsCategory category = new DownloadsCategory();
			category.setId(item.optString("id"));
			category.setCat_name(item.optString("cat_name"));
			categoryList.add(category);
		}
		return categoryList;
	}
}
