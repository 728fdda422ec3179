package com.study.dian.model;

import java.io.Serializable;

/**
 * A request to join a classroom; id is what accept_join sends back.
 */
public class ApplyInfo implements Serializable {
	private String id;
	private String name;
	private String avatar;
	private String classroom_name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getClassroom_name() {
		return classroom_name;
	}
}
