package com.study.dian.model;

import java.io.Serializable;

/**
 * Reply of upateApk (the server's version record) and sendNotifition.
 */
public class VersionObj implements Serializable {
	private String version_code;
	private String version_name;
	private String url;
	private String description;

	public String getVersion_code() {
		return version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
