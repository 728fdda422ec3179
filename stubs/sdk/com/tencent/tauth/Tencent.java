// Plain stand-in for Tencent's QQ SDK (no real SDK here): there is no QQ to hand a share to, so the last one is kept.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	private static Bundle sLastShare;

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		sLastShare = new Bundle(params);
	}

	/** A copy of the Bundle last shared to QQ, or null. */
	public static Bundle getLastShare() {
		return sLastShare;
	}
}
