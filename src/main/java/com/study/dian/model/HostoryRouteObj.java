package com.study.dian.model;

import java.util.ArrayList;

/**
 * History route reply of the watch service. state "0" means devices holds the route points.
 */
public class HostoryRouteObj {
	private String state;
	private ArrayList<RouteObj> devices;

	public String getState() {
		return state;
	}

	public ArrayList<RouteObj> getDevices() {
		return devices;
	}

	/**
	 * One route point: lat/lng as decimal strings, plus pt, s and stm shown in its info window.
	 */
	public static class RouteObj {
		private String lat;
		private String lng;
		private String pt;
		private String s;
		private String stm;

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}

		public String getPt() {
			return pt;
		}

		public String getS() {
			return s;
		}

		public String getStm() {
			return stm;
		}
	}
}
