/*
 * Holds one post as parsed from a JSON reply, with its author's id, name and avatar and the
 * addresses of its images; no field has a setter.
 */
package com.study.dian.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A DianDianQuan post (also the delete reply, which fills success "true"/"false");
 * created_at is epoch seconds.
 */
public class DianDianQuanObj implements Serializable {
	private String id;
	private String success;
	private String content;
	private String user_id;
	private String username;
	private String created_at;
	private String avatar;
	/**
	 * Null when the reply has no images key, so callers must check before iterating.
	 */
	private ArrayList<String> images;

	public String getId() {
		return id;
	}

	public String getSuccess() {
		return success;
	}

	public String getContent() {
		return content;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getAvatar() {
		return avatar;
	}

	public ArrayList<String> getImages() {
		return images;
	}
}
