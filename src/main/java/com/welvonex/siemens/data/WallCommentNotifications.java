/*
 * Holds one comment as five text fields with plain getters and setters; created stays a string, so
 * any date formatting or sorting happens wherever it is read, and every unset field returns null.
 */
package com.welvonex.siemens.data;

/**
 * A comment on a wall post.
 */
public class WallCommentNotifications {

	private String id;
	private String photo;
	private String name;
	private String comment;
	private String created;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
