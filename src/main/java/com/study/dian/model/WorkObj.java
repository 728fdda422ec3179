package com.study.dian.model;

import java.util.List;

/**
 * Homework item. title and month are not sent by the server: they mark the month header
 * rows that the work list inserts. created_at is epoch seconds.
 */
public class WorkObj {
	private String id;
	private String subject;
	private String content;
	private List<String> images;
	private String created_at;
	private boolean title;
	private String month;

	public String getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImages() {
		return images;
	}

	public String getCreated_at() {
		return created_at;
	}

	public boolean isTitle() {
		return title;
	}

	public void setTitle(boolean title) {
		this.title = title;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}
}
