/*
 * A plain bean of one downloadable document. Each row repeats its category's id and name, so a
 * list of documents can be grouped or filtered without a DownloadsCategory lookup. Unlike
 * Attendees, it is not Serializable and cannot be passed whole as a Serializable extra.
 */
package com.welvonex.siemens.data;

/**
 * A downloadable document of the event and the category it belongs to.
 */
public class Downloads {

	private String id;
	private String event_id;
	private String name;
	/**
	 * Holds the file's name as text, separate from the display name above.
	 */
	private String file_name;
	private String downloads_cat_id;
	private String cat_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getDownloads_cat_id() {
		return downloads_cat_id;
	}

	public void setDownloads_cat_id(String downloads_cat_id) {
		this.downloads_cat_id = downloads_cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
}
