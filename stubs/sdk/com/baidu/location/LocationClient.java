// Plain stand-in for the Baidu location SDK (no real SDK here): fixes come from the system property diandian.location.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

	static final double DEFAULT_LAT = 41.80;
	static final double DEFAULT_LNG = 123.43;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	/**
	 * Hands every registered listener one fix; with a scan span of 1000 ms or more the next fix
	 * follows after that span for as long as the client runs, as the real client does.
	 */
	private final Runnable mFixTask = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				if (!mStarted) {
					break;
				}
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	/**
	 * Starts locating: the first fix is posted to the main looper. Calling it again while running
	 * posts a fresh fix and restarts the scan span from there.
	 */
	public void start() {
		mStarted = true;
		mHandler.removeCallbacks(mFixTask);
		mHandler.post(mFixTask);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mFixTask);
	}

	/**
	 * The device position: "lat,lng" from the system property diandian.location, or a fixed
	 * default when it is unset or not two numbers.
	 */
	static BDLocation currentFix() {
		double lat = DEFAULT_LAT;
		double lng = DEFAULT_LNG;
		String value = System.getProperty("diandian.location");
		if (value != null) {
			String[] parts = value.split(",");
			if (parts.length == 2) {
				try {
					double parsedLat = Double.parseDouble(parts[0].trim());
					double parsedLng = Double.parseDouble(parts[1].trim());
					lat = parsedLat;
					lng = parsedLng;
				} catch (NumberFormatException e) {
					// keeps the default position
				}
			}
		}
		return new BDLocation(lat, lng);
	}
}
