package com.study.dian.activity;

/**
 * 广告详情: the tapped banner ad's page (extra "link"), shown as MoreActivity shows its page.
 */
public class GuangGaoDetailActivity extends MoreActivity {

	@Override
	protected void initData() {
		mTitleView.setText("广告详情");
		mWebView.loadUrl(getIntent().getStringExtra("link"));
	}
}
