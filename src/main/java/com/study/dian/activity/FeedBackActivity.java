/*
 * A feedback screen that only supplies its layout and title; initData does nothing, and back
 * defers to onBackPressed.
 */
package com.study.dian.activity;

import android.view.View;

import com.study.dian.R;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected int setContentViewResId() {
        return R.layout.feed_back_layout;
    }

    @Override
    protected void initView() {
        mTitleView.setText("意见反馈");
    }

    @Override
    protected void initData() {

    }

    public void back(View view) {
        onBackPressed();
    }
}
