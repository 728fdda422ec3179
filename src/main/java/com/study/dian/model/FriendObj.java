/*
 * Holds one person's id, name, avatar and mobile as parsed from a reply; with no setters, the
 * fields stay as parsed.
 */
package com.study.dian.model;

import java.io.Serializable;

/**
 * A friend or a user search result.
 */
public class FriendObj implements Serializable {
	private String id;
	private String name;
	private String avatar;
	private String mobile;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}
}
