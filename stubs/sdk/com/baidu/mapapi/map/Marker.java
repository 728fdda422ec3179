// Plain stand-in for the Baidu map SDK (no real SDK here): a marker overlay with its position, z-index and extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng mPosition;
	private final int mZIndex;
	private Bundle mExtraInfo;

	Marker(BaiduMap map, LatLng position, int zIndex) {
		super(map);
		mPosition = position;
		mZIndex = zIndex;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public int getZIndex() {
		return mZIndex;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}
}
