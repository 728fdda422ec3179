// Plain stand-in for the Baidu location SDK (no real SDK here): a position fix with no address data.
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** Accuracy in metres; the stand-in reports none. */
	public float getRadius() {
		return 0f;
	}

	/** No reverse geocoding here, so the address parts are null. */
	public String getCity() {
		return null;
	}

	public String getCityCode() {
		return null;
	}

	public String getStreet() {
		return null;
	}

	public String getStreetNumber() {
		return null;
	}
}
