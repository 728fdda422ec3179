/*
 * Sets up each subclass screen: registers it with MyApplication, hides the window title, inflates
 * the subclass layout, binds the shared title-bar views, then runs initView and initData in that
 * order.
 */
package com.study.dian.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.study.dian.R;

public abstract class BaseActivity extends FragmentActivity {
	protected Button mLeftBtn;
	protected TextView mTitleView;
	protected Button mRightBtn;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		/* 将activity注册到MyApplication中 */
		MyApplication.getInstance().addActivity(this);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(setContentViewResId());
		// findViewById gives null when the subclass layout lacks one of these ids.
		mLeftBtn = (Button) findViewById(R.id.left_btn);
		mRightBtn = (Button) findViewById(R.id.right_btn);
		mTitleView = (TextView) findViewById(R.id.title);
  
		initView();
		initData();
	}

	protected abstract int setContentViewResId();

	protected abstract void initView();

	protected abstract void initData();
}
