package com.study.dian.model;

import java.io.Serializable;

/**
 * Reply of upateApk (the server's version record) and sendNotifition.
 */
public class VersionObj implements Serializable {
	private String version_code;
	private String url;

	public String getVersion_code() {
		return version_code;
	}

	public String getUrl() {
		return url;
	}
}
