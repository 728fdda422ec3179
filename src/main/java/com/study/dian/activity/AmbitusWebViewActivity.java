/*
 * Gets a location fix and then shows a web page in a WebView. onCreate reads the "titlename"
 * search word and the "uri" page address from the intent, sets up the WebView and calls refresh().
 * refresh() shows a waiting dialog and starts a Baidu location client; the listener stores the
 * fix, stops the client and calls search(), which passes the word, city code and coordinates to
 * loadWebView. loadWebView appends these to mUrl as query parameters and logs it. It then loads
 * the "uri" address and installs a client whose onPageFinished closes the dialog and clears
 * isLoading. The back key and back() go back through the WebView history before leaving the
 * screen.
 */
package com.study.dian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.study.dian.R;
import com.study.dian.util.WaittingDialog;

/**
 * 定位后在此Activity的WebView里加载传入的页面
 */
public class AmbitusWebViewActivity extends Activity {

	private WebView mWebView;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;
	private BDLocation mLocation;
	private WaittingDialog mDialog;
	private LatLng mLatLng;
	// 传入的搜索内容
	private String mSearchContent;

	/**
	 * Base of the search query; loadWebView appends parameters to this field, which is then only
	 * logged.
	 */
	private String mUrl = "http://map.baidu.com/mobile/webapp/place/list/qt=s&";
	/**
	 * Set by refresh() and cleared in onPageFinished, so only one locate-and-load cycle runs at a
	 * time.
	 */
	private boolean isLoading = false;
	/**
	 * Page address from the "uri" extra; this is what the WebView loads.
	 */
	private String httpUrl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambitus_web_view);
		mWebView = (WebView) findViewById(R.id.webview);
		// Settings and extras must be in place before refresh() starts the cycle that ends in a
		// page load.
		initData();
		refresh(null);
	}

	private void initData() {
		mSearchContent = getIntent().getStringExtra("titlename");
		httpUrl = getIntent().getStringExtra("uri");
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		// 启用内置缩放装置
		webSettings.setBuiltInZoomControls(true);
		// 自适应大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 将图片调整到适合webview的大小
		webSettings.setUseWideViewPort(true);
		// 缩放至屏幕的大小
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		// JavaScript, geolocation and DOM storage are enabled so the loaded page's own scripts can
		// run and ask for position.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);// 启用地理定位
		// 设置定位的数据库路径
		webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
		webSettings.setDomStorageEnabled(true);

		mWebView.requestFocus();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

	}

	/**
	 * 重新加载
	 */
	public void refresh(View view) {
		// Repeated taps while a cycle is running are ignored; the next one is accepted only after
		// a page finishes loading.
		if (isLoading == false) {
			isLoading = true;
			mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,
					"正在确定您的位置");
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
			}
			startLocation();
		}
	}

	public void search() {
		if (mLatLng == null) {
			Toast.makeText(this, "还没有确定您的位置", Toast.LENGTH_LONG).show();
		}
		// mLocation was set by the listener just before it called this method.
		loadWebView(mSearchContent, mLocation.getCityCode(),
				mLocation.getLatitude(), mLocation.getLongitude());
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * 获取位置
	 */
	private void startLocation() {
		// A new client is made on each accepted refresh; the listener stops it after its first
		// fix.
		mLocClient = new LocationClient(this);// 定位初始化
		// 注册监听
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// The one-second span would keep reporting fixes; stopping in the listener limits each
		// refresh to one search.
		option.setScanSpan(1000);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);// 设置定位参数
		mLocClient.start();// 调用此方法开始定位
	}

	private void loadWebView(String searchWd, String cityCode, double lat,
			double lng) {
		// For example, word "bank", city code "131", lat 39.9 and lng 116.4 append
		// "wd=bank&c=131&nb_x=39.9&nb_y=116.4&center_rank=1/?third_party=uri_api", with latitude
		// going into nb_x.
		mUrl += "wd=" + searchWd + "&";
		mUrl += "c=" + cityCode + "&";
		mUrl += "nb_x=" + lat + "&";
		mUrl += "nb_y=" + lng + "&";
		mUrl += "center_rank=1/?third_party=uri_api";
		// The page shown is the "uri" extra; the built mUrl only goes to the log.
		mWebView.loadUrl(httpUrl);
		Log.i("mUrl", "mUrl == " + mUrl);

		// Set after loadUrl, but still in time to handle the finish of this load and any later
		// navigation.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView rather than in an outside browser, so back() can
				// step back through them.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				isLoading = false;
			}

		});
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is skipped; the client keeps running and the dialog stays until a usable
			// fix arrives.
			if (location == null)
				return;
			mLocation = location;
			Log.i("BDLocation",
					location.getCity() + "---" + location.getCityCode() + "---"
							+ location.getStreet() + "---"
							+ location.getStreetNumber());
			MyLocationData locData = new MyLocationData.Builder()
					// 设置定位数据的精度信息，单位：米
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			Log.i("latlng", "lat == " + location.getLatitude());
			Log.i("latlng", "lng == " + location.getLongitude());
			mLatLng = new LatLng(location.getLatitude(), location
					.getLongitude());
			// 一旦这里获取到了location，就要把location停掉
			mLocClient.stop();
			search();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous WebView page while history exists; otherwise the activity
		// handles it as usual and closes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back(View view) {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

}
