package com.study.dian.model;

import java.io.Serializable;

/**
 * Banner ad: image url, title and the link opened on tap.
 */
public class AdObj implements Serializable {
	private String image;
	private String title;
	private String link;

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}
}
