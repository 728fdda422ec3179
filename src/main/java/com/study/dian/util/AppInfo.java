/*
 * Reads this app's own version code and version name from the package manager. When the package
 * lookup throws NameNotFoundException, it logs the error and falls back to 0 or an empty string.
 */
package com.study.dian.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

public class AppInfo {

	private static final String TAG = "AppInfo";

	public static int getAppVersionCodeFromManifest(Context context) {
		int oldVersionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo;
			// GET_CONFIGURATIONS is passed as the flag, but only versionCode is read from the
			// result.
			pinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			oldVersionCode = pinfo.versionCode;
		} catch (NameNotFoundException e) {
			Log.e(TAG, "getAppVersionCodeFromManifest " + e.toString());
		}
		return oldVersionCode;
	}

	public static String getAppVersionNameFromManifest(Context context) {
		String oldVersionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo;
			pinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			oldVersionName = pinfo.versionName;
		} catch (NameNotFoundException e) {
			Log.e(TAG, "getAppVersionNameFromManifest " + e.toString());
		}
		return oldVersionName;
	}

}
