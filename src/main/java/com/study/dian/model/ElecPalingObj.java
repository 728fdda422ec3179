package com.study.dian.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Geofence (electronic fence) reply of the watch service. state "0" means the request failed.
 */
public class ElecPalingObj {
	private String state;
	private ArrayList<PalingObj> geofences;

	public String getState() {
		return state;
	}

	public ArrayList<PalingObj> getGeofences() {
		return geofences;
	}

	/**
	 * One fence: centre lat/lng and radius (metres) as strings. deviceLat/deviceLng hold the
	 * watch position returned by the fence detail request. Natural order is by numeric
	 * geofenceID.
	 */
	public static class PalingObj implements Parcelable, Comparable<PalingObj> {
		private String geofenceID;
		private String fenceName;
		private String lat;
		private String lng;
		private String radius;
		private String deviceLat;
		private String deviceLng;

		public PalingObj() {
		}

		/**
		 * Reads the fields in the order writeToParcel wrote them.
		 */
		protected PalingObj(Parcel in) {
			geofenceID = in.readString();
			fenceName = in.readString();
			lat = in.readString();
			lng = in.readString();
			radius = in.readString();
			deviceLat = in.readString();
			deviceLng = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(geofenceID);
			out.writeString(fenceName);
			out.writeString(lat);
			out.writeString(lng);
			out.writeString(radius);
			out.writeString(deviceLat);
			out.writeString(deviceLng);
		}

		public static final Parcelable.Creator<PalingObj> CREATOR = new Parcelable.Creator<PalingObj>() {
			@Override
			public PalingObj createFromParcel(Parcel in) {
				return new PalingObj(in);
			}

			@Override
			public PalingObj[] newArray(int size) {
				return new PalingObj[size];
			}
		};

		@Override
		public int compareTo(PalingObj another) {
			return Long.valueOf(geofenceID).compareTo(Long.valueOf(another.geofenceID));
		}

		public String getGeofenceID() {
			return geofenceID;
		}

		public String getFenceName() {
			return fenceName;
		}

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}

		public String getRadius() {
			return radius;
		}

		public String getDeviceLat() {
			return deviceLat;
		}

		public void setDeviceLat(String deviceLat) {
			this.deviceLat = deviceLat;
		}

		public String getDeviceLng() {
			return deviceLng;
		}

		public void setDeviceLng(String deviceLng) {
			this.deviceLng = deviceLng;
		}
	}
}
