// Plain stand-in for the RongIM SDK (no real SDK here): there is no chat service, so the last private chat started is kept.
package io.rong.imkit;

import android.content.Context;

public class RongIM {

	private static final RongIM sInstance = new RongIM();
	private static String sLastTargetUserId;
	private static String sLastTitle;

	public static RongIM getInstance() {
		return sInstance;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		sLastTargetUserId = targetUserId;
		sLastTitle = title;
	}

	/** The user id of the last private chat started, or null. */
	public static String getLastTargetUserId() {
		return sLastTargetUserId;
	}

	/** The title of the last private chat started, or null. */
	public static String getLastTitle() {
		return sLastTitle;
	}
}
