// Plain stand-in for the Baidu location SDK (no real SDK here): keeps the options it is given.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Battery_Saving
	}

	boolean mOpenGps;
	String mCoorType;
	int mScanSpan;
	String mAddrType;
	LocationMode mLocationMode;
	boolean mIsNeedAddress;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
