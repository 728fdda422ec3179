/*
 * Plain holder for two string ids, a homework id and a post id, read and written through getters
 * and setters.
 */
package com.study.dian.model;

public class ExtraInfo {
	private String homework_id;
	private String post_id;

	public String getHomework_id() {
		return homework_id;
	}

	public void setHomework_id(String homework_id) {
		this.homework_id = homework_id;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

}
