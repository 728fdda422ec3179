/*
 * Holds a news tag's id and display name, read-only once parsed from a reply.
 */
package com.study.dian.model;

import java.io.Serializable;

/**
 * Campus news tag (category).
 */
public class NewsSitesTag implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
