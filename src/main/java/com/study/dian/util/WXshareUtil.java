package com.study.dian.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shares a message and its link to WeChat. There is no WeChat SDK here, so the text goes to
 * WeChat's own share screens with a plain ACTION_SEND: the chat screen, or the moments screen
 * when toTimeline is true.
 */
public class WXshareUtil {

	public static final String WX_PACKAGE = "com.tencent.mm";
	/** 发送给朋友 */
	public static final String WX_CHAT_UI = "com.tencent.mm.ui.tools.ShareImgUI";
	/** 分享到朋友圈 */
	public static final String WX_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

	private Activity mActivity;

	public WXshareUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The link is appended to the message unless the message already holds it. Without WeChat
	 * installed only a toast is shown.
	 */
	public void sendUrl(String message, String url, boolean toTimeline) {
		String text = message == null ? "" : message;
		if (url != null && !text.contains(url)) {
			text = text + " " + url;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, "校信点点");
		intent.setComponent(new ComponentName(WX_PACKAGE, toTimeline ? WX_TIMELINE_UI
				: WX_CHAT_UI));
		if (mActivity.getPackageManager().resolveActivity(intent, 0) == null) {
			Toast.makeText(mActivity, "请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		mActivity.startActivity(intent);
	}
}
