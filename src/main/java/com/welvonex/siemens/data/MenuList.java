/*
 * Plain holder for one menu entry as three strings; DBHelper writes them to the menu_list table in
 * id, name, url order and reads them back by column name.
 */
package com.welvonex.siemens.data;

/**
 * A menu entry and the page it opens.
 */
public class MenuList {

	private String id;
	private String name;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
