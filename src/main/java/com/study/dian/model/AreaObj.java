package com.study.dian.model;

import java.io.Serializable;

/**
 * City/area choice; id is sent as the area parameter.
 */
public class AreaObj implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
