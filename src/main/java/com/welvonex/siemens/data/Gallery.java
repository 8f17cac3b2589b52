package com.welvonex.siemens.data;

/**
 * An image or file of the event gallery or of the user's travel documents.
 */
public class Gallery {

	private String id;
	private String name;
	private String file_name;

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

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
}
