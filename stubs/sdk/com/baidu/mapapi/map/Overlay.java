// Plain stand-in for the Baidu map SDK (no real SDK here): a thing drawn on a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {

	private final BaiduMap mMap;

	Overlay(BaiduMap map) {
		mMap = map;
	}

	public void remove() {
		mMap.removeOverlay(this);
	}
}
