// Plain stand-in for the Baidu map SDK (no real SDK here): the options of a line overlay.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class PolylineOptions extends OverlayOptions {

	private int mWidth;
	private int mColor;
	private List<LatLng> mPoints;
	private BitmapDescriptor mCustomTexture;

	public PolylineOptions width(int width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions customTexture(BitmapDescriptor customTexture) {
		mCustomTexture = customTexture;
		return this;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		return new Overlay(map);
	}
}
