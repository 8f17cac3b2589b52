package com.welvonex.siemens.parsers;

import android.util.Log;

import com.welvonex.siemens.data.MenuList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "menu" list of the menu reply. A missing key reads as "", and a reply that is null,
 * not JSON or without the list gives an empty list.
 */
public class MenuParser {

	public ArrayList<MenuList> Menu_Parser(String jsonStr) {
		ArrayList<MenuList> menuList = new ArrayList<MenuList>();
		if (jsonStr == null) {
			return menuList;
		}
		try {
			JSONArray menu = new JSONObject(jsonStr).getJSONArray("menu");
			for (int i = 0; i < menu.length(); i++) {
				JSONObject item = menu.getJSONObject(i);
				MenuList menuItem = new MenuList();
				menuItem.setId(item.optString("id"));
				menuItem.setName(item.optString("name"));
				menuItem.setUrl(item.optString("url"));
				menuList.add(menuItem);
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return menuList;
	}
}
