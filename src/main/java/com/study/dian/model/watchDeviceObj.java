/*
 * Holds one watch service reply as parsed from JSON. The same type serves both the position reply
 * and the device detail reply, so each reply fills only the fields it sends and leaves the rest
 * null.
 */
package com.study.dian.model;

import java.io.Serializable;

/**
 * Watch service reply: position (lat/lng, isGPS "0" = not GPS, state = address text) and device detail.
 */
public class watchDeviceObj implements Serializable {
	/**
	 * lat and lng stay strings as the reply sends them; convert them to numbers before any
	 * arithmetic.
	 */
	private String lat;
	private String lng;
	private String isGPS;
	private String state;
	private String name;
	private String sn;
	private String createTime;
	private String hireExpireTime;
	private String model;
	private String phone;
	private String userName;
	private String cellPhone;
	private String type;

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getIsGPS() {
		return isGPS;
	}

	public String getState() {
		return state;
	}

	public String getName() {
		return name;
	}

	public String getSn() {
		return sn;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getHireExpireTime() {
		return hireExpireTime;
	}

	public String getModel() {
		return model;
	}

	public String getPhone() {
		return phone;
	}

	public String getUserName() {
		return userName;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public String getType() {
		return type;
	}
}
