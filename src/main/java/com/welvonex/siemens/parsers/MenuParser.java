package com.welvonex.siemens.parsers;

import com.welvonex.siemens.data.MenuList;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "menu" list of the menu reply. A missing key reads as "", and a reply that is null,
 * not JSON or without the list gives an empty list.
 */
public class MenuParser {

	public ArrayList<MenuList> Menu_Parser(String jsonStr) {
		ArrayList<MenuList> menuList = new ArrayList<MenuList>();
		for (JSONObject item : JsonItems.items(jsonStr, "menu")) {
			MenuList menuItem = new MenuList();
			menuItem.setId(item.optString("id"));
			menuItem.setName(item.optString("name"));
			menuItem.setUrl(item.optString("url"));
			menuList.add(menuItem);
		}
		return menuList;
	}
}
