/*
 * Shows a web page inside the app. GuangGaoDetailActivity reuses it by overriding initData to load
 * another URL, and keeps these settings, the in-view link handling and the Back behavior.
 */
package com.study.dian.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.study.dian.R;

/**
 * 更多: the user's "more" page (extra "url") in a WebView. Links open in the same view, and back
 * walks its history first.
 */
public class MoreActivity extends BaseActivity {

	protected WebView mWebView;

	@Override
	protected int setContentViewResId() {
		return R.layout.more_layout;
	}

	@Override
	protected void initView() {
		mTitleView.setText("更多");
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Wide viewport together with overview mode zooms out pages laid out for a wider screen so
		// they fit the screen's width.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView rather
				// than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		String url = getIntent().getStringExtra("url");
		// Without a "url" extra the page stays blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the page history first; only when there is none does the default
		// closing happen.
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
