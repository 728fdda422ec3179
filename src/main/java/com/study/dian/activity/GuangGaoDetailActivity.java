package com.study.dian.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.study.dian.R;

/**
 * 广告详情: the tapped banner ad's page (extra "link") in a WebView. Links open in the same
 * view, and back walks its history first.
 */
public class GuangGaoDetailActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected int setContentViewResId() {
		return R.layout.guanggao_detail_layout;
	}

	@Override
	protected void initView() {
		mTitleView.setText("广告详情");
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		String url = getIntent().getStringExtra("link");
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back(View v) {
		onBackPressed();
	}
}
