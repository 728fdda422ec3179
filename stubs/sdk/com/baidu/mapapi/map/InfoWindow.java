// Plain stand-in for the Baidu map SDK (no real SDK here): a window shown above a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	/** Callers only pass null; the type is all they name. */
	public interface OnInfoWindowClickListener {
	}

	private final BitmapDescriptor mBitmapDescriptor;
	private final LatLng mPosition;
	private final int mYOffset;
	private final OnInfoWindowClickListener mListener;

	public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		mBitmapDescriptor = bitmapDescriptor;
		mPosition = position;
		mYOffset = yOffset;
		mListener = listener;
	}

	public BitmapDescriptor getBitmapDescriptor() {
		return mBitmapDescriptor;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
