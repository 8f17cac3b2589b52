/*
 * A plain id and name pair for one document category; both stay null until set.
 */
package com.welvonex.siemens.data;

/**
 * A category of downloadable documents.
 */
public class DownloadsCategory {

	private String id;
	private String cat_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
}
