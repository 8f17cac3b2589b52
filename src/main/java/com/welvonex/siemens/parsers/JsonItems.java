package com.welvonex.siemens.parsers;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a list or an object under one key of a reply, for the parsers of this package. A reply that
 * is null, not JSON or without the key gives no list items or no object.
 */
class JsonItems {

	/**
	 * The objects in the list under key, or none when the reply is null, not JSON or has no such
	 * list.
	 */
	static ArrayList<JSONObject> items(String jsonStr, String key) {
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

	/**
	 * The object under key, or null when the reply is null, not JSON or has no such object.
	 */
	static JSONObject object(String jsonStr, String key) {
		if (jsonStr == null) {
			return null;
		}
		try {
			return new JSONObject(jsonStr).getJSONObject(key);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
			return null;
		}
	}
}
