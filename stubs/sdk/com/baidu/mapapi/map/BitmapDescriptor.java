// Plain stand-in for the Baidu map SDK (no real SDK here): an icon given by a resource id or a view.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	private final int mResourceId;
	private View mView;

	BitmapDescriptor(int resourceId, View view) {
		mResourceId = resourceId;
		mView = view;
	}

	/** The view the icon was made from (an info window's content), or null. */
	public View getView() {
		return mView;
	}

	public void recycle() {
		mView = null;
	}
}
