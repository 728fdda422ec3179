package com.study.dian.model;

import java.io.Serializable;

/**
 * A bound watch. id is the row id, device_id the watch service DeviceID (numeric string);
 * status has the form "n-battery-..." and state is a numeric string.
 */
public class DeviceObj implements Serializable {
	private String id;
	private String device_id;
	private String device_name;
	private String name;
	private String model;
	private String device_serial;
	private String state;
	private String status;

	public String getId() {
		return id;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getDevice_name() {
		return device_name;
	}

	public String getName() {
		return name;
	}

	public String getModel() {
		return model;
	}

	public String getDevice_serial() {
		return device_serial;
	}

	public String getState() {
		return state;
	}

	public String getStatus() {
		return status;
	}
}
