/*
 * Shows a full-width popup of share targets. Each target sends the message and link given at
 * construction, through two WeChat options, QQ or the system SMS app. Every button, cancel
 * included, is routed to onClick, which dispatches on the view id and then always dismisses the
 * popup.
 */
package com.study.dian.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.study.dian.R;
import com.study.dian.util.QQshareUtil;
import com.study.dian.util.WXshareUtil;

public class CustomShareBoard extends PopupWindow implements OnClickListener {

	private Activity mActivity;

	/**
	 * 分享内容应该是变化的
	 */
	private String mMessage;
	private String mTargetUrl;

	/**
	 * 构造函数需要一个上下文。
	 * 
	 * @param activity
	 */
	public CustomShareBoard(Activity activity, String message, String targetUrl) {
		super(activity);

		mActivity = activity;
		initView(activity);
		mMessage = message;
		mTargetUrl = targetUrl;
	}

	/**
	 * 初始化ShareBoardView
	 * 
	 * @param mContext
	 */
	private void initView(Context mContext) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_share, null);
		view.findViewById(R.id.weixinshare1).setOnClickListener(this);
		view.findViewById(R.id.weixinshare2).setOnClickListener(this);
		view.findViewById(R.id.qqshare).setOnClickListener(this);
		view.findViewById(R.id.smsshare).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);

		this.setContentView(view);

		this.setWidth(LayoutParams.MATCH_PARENT);

		this.setHeight(LayoutParams.WRAP_CONTENT);

		// Focusable so the popup receives key events such as back while it is open.
		this.setFocusable(true);
		this.setTouchable(true);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Both share helpers are made anew on each click, though at most one of them is used.
		WXshareUtil wxShareUtil = new WXshareUtil(mActivity);
		QQshareUtil qqShareUtil = new QQshareUtil(mActivity);

		switch (id) {

		case R.id.weixinshare1:
			wxShareUtil.sendUrl(mMessage, mTargetUrl, false);
			break;
		case R.id.weixinshare2:
			wxShareUtil.sendUrl(mMessage, mTargetUrl, true);
			break;
		case R.id.qqshare:
			qqShareUtil.toShare(mMessage, mTargetUrl);
			break;
		case R.id.smsshare:
			sendSmsWithBody();
			break;

		// The cancel button lands here and only dismisses.
		default:
			break;
		}
		dismiss();

	}

	/* 调用系统发送短信api */
	public void sendSmsWithBody() {
		// SENDTO with an smsto URI and no number opens a messaging app with the recipient left
		// empty and the body prefilled from the sms_body extra.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:"));
		sendIntent.putExtra("sms_body", mMessage);
		mActivity.startActivity(sendIntent);
	}

}
