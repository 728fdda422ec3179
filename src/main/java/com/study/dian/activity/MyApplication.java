/*
 * Application object. onCreate sets the static instance and DianDianContext before any activity
 * starts. Each BaseActivity registers itself in a set so that destoryAllActivity can finish them
 * all.
 */
package com.study.dian.activity;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import java.util.LinkedHashSet;
import java.util.Set;

public class MyApplication extends Application {
	private static MyApplication instance;
	/**
	 * Insertion order is kept and an activity added twice is held once; entries stay until
	 * destoryAllActivity clears them.
	 */
	private Set<Activity> activities = new LinkedHashSet<Activity>();
	public TextView mLocationTxt;
	public LinearLayout locLoding;
	public LocationClient mLocationClient;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DianDianContext.init(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Closes every screen opened so far.
	 */
	public void destoryAllActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clearing drops the references to the finished activities.
		activities.clear();
	}
}
