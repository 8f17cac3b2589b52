/*
 * Plain holder for one video as three strings; DBHelper stores them in its videos table and lists
 * them in insertion order.
 */
package com.welvonex.siemens.data;

/**
 * A video of the event.
 */
public class Video {

	private String id;
	private String name;
	private String video_url;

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

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
}
