/*
 * Shows a web page inside a WebView under a title chosen from the launching intent's "type" extra,
 * and adds a share button for site news. initView sets up the WebView for JavaScript, zoom and
 * fit-to-screen layout. initData then picks the title and loads either a bundled agreement page or
 * the passed url through showWeb. The private client keeps followed links inside the same WebView,
 * and onKeyDown walks its history on the back key before leaving the screen.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.study.dian.R;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.view.CustomShareBoard;

public class SchoolClassNotificationDetailActivity extends BaseActivity implements ApiCallback {

    private WebView mWebView;

    @Override
    protected int setContentViewResId() {
        return R.layout.school_class_notification_detail;
    }

    @Override
    protected void initView() {
        MyApplication.getInstance().addActivity(this);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Wide viewport with single-column layout and overview mode fits pages to the screen width
        // instead of showing a zoomed-in fragment.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 不加每个页面只显示一小块
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mTitleView.setText("详情");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // url and name are final because the share listener below captures them; for
        // "becometeacher" the url is ignored.
        final String url = intent.getStringExtra("url");
        String type = intent.getStringExtra("type");
        final String name = intent.getStringExtra("name");
        if ("school".equals(type)) {
            mTitleView.setText("校园通知详情");
        } else if ("siteNews".equals(type)) {
            mTitleView.setText("点点陪伴详情");
            mRightBtn.setText("分享");
            mRightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The share text is name concatenated with url, so a missing name extra puts
                    // the literal text "null" in front of the url.
                    CustomShareBoard customShareBoard = new CustomShareBoard(SchoolClassNotificationDetailActivity.this, name + url, url);
                    customShareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            });
        } else if ("about".equals(type)) {
            mTitleView.setText("关于校信点点");
        } else if ("policy".equals(type)) {
            mTitleView.setText("用户协议");
        } else if ("becometeacher".equals(type)) {
            mTitleView.setText("成为家教用户协议");
        } else {
            mTitleView.setText("班级通知详情");
        }
        // Any other type, including a missing one, goes through showWeb with the passed url.
        if ("becometeacher".equals(type)) {
            mWebView.loadUrl("file:///android_asset/teacheragreement.html");
        } else {
            showWeb(url);
        }
    }

    private void showWeb(String url) {
        mWebView.loadUrl(url);

        // 设置Web视图
        mWebView.setWebViewClient(new webViewClient());
    }

    // Web视图
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the clicked url here and returning true keeps navigation inside this WebView
            // rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through page history; only when there is none does the
        // default handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void back(View v) {
        // This calls onBackPressed directly and bypasses onKeyDown, so it leaves the screen
        // without walking WebView history.
        onBackPressed();
    }

    private void getPostDetail(final String id) {
        DianDianApi demoApi = DianDianContext.getInstance().getDemoApi();
        demoApi.getPostDetail(DianDianContext.getInstance().getUserFromCache().getToken(), id, this);
    }

    @Override
    public void onComplete(AbstractHttpRequestProcess process, Object obj) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });

    }

    @Override
    public void onFailure(AbstractHttpRequestProcess process, BaseException exception) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

}
