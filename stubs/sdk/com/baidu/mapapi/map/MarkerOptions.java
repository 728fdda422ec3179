// Plain stand-in for the Baidu map SDK (no real SDK here): the options of a marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private boolean mDraggable;
	private int mZIndex;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		mDraggable = draggable;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		return new Marker(map, mPosition, mZIndex);
	}
}
