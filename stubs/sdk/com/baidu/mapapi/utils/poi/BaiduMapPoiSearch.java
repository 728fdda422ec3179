// Plain stand-in for the Baidu map SDK (no real SDK here): there is no Baidu Map app to open, so the last search handed on is kept.
package com.baidu.mapapi.utils.poi;

import android.content.Context;

public class BaiduMapPoiSearch {

	private static PoiParaOption sLastOption;

	public static void openBaiduMapPoiNearbySearch(PoiParaOption para, Context context) {
		sLastOption = para;
	}

	/** The option of the last nearby search handed on, or null. */
	public static PoiParaOption getLastOption() {
		return sLastOption;
	}
}
