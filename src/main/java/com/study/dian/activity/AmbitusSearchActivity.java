/*
 * Shows a grid of nearby-place categories and opens a Baidu Maps nearby search for the one the
 * user taps. A tap shows a waiting dialog, stores the tapped category name in mCurrentSearchWd and
 * starts a Baidu location client. MyLocationListenner receives the fix, stores its coordinates in
 * mLatLng, stops the client and calls search(). search() closes the dialog and asks
 * BaiduMapPoiSearch to open a search for that keyword around mLatLng. onDestroy stops any client
 * still running.
 */
package com.study.dian.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.poi.BaiduMapPoiSearch;
import com.baidu.mapapi.utils.poi.PoiParaOption;
import com.study.dian.R;
import com.study.dian.adapter.WatchAdapter;
import com.study.dian.model.DeviceObj;
import com.study.dian.util.LatLonUtil;
import com.study.dian.util.WaittingDialog;

import java.util.ArrayList;

/**
 * Gets its content layout and title bar from BaseActivity through setContentViewResId and
 * initView, and handles grid taps itself.
 */
public class AmbitusSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView mCalssifyGridView;
	private ArrayList<String> mClassifyNameList;
	private DeviceObj mDeviceObj;
	// 当前选中的ID
	private int mCurrentID = 0;
	/**
	 * Latest fix written by the listener; the search itself is centred on mLatLng.
	 */
	private BDLocation mLocation;
	private WaittingDialog mDialog;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LatLng mLatLng;
	/**
	 * Category name of the last tapped cell; search() passes it to Baidu as the POI keyword.
	 */
	private String mCurrentSearchWd;

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_ambitus_search;
	}

	@Override
	protected void initView() {
		mTitleView.setText("周边导航");
		mCalssifyGridView = (GridView) findViewById(R.id.calssifygridview);
		initGridView();
	}

	private void initGridView() {
		// Index i in this list and in classifyIconList describe the same cell, so both lists must
		// keep the same length and order.
		mClassifyNameList = new ArrayList<String>();
		mClassifyNameList.add("停车场");
		mClassifyNameList.add("美食");
		mClassifyNameList.add("加油站");
		mClassifyNameList.add("银行");
		mClassifyNameList.add("酒店");
		mClassifyNameList.add("医院");
		mClassifyNameList.add("公交站");
		mClassifyNameList.add("超市");
		mClassifyNameList.add("娱乐场");

		ArrayList<Integer> classifyIconList = new ArrayList<Integer>();
		classifyIconList.add(R.drawable.parkinglot_normal);
		classifyIconList.add(R.drawable.food_normal);
		classifyIconList.add(R.drawable.stations_normal);
		classifyIconList.add(R.drawable.bank_normal);
		classifyIconList.add(R.drawable.hotel_normal);
		classifyIconList.add(R.drawable.hospital_normal);
		classifyIconList.add(R.drawable.bus_normal);
		classifyIconList.add(R.drawable.supermarket_normal);
		classifyIconList.add(R.drawable.resort_normal);

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Three cells share the screen width, so on a 1080-pixel-wide display each cell is given
		// 360 pixels.
		int width = wm.getDefaultDisplay().getWidth() / 3;
		WatchAdapter adapter = new WatchAdapter(this, mClassifyNameList,
				classifyIconList, width);
		mCalssifyGridView.setAdapter(adapter);
		// 不让GridView的Item有背景色
		mCalssifyGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mCalssifyGridView.setOnItemClickListener(this);
	}

	public void back(View view) {
		this.onBackPressed();
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A new dialog is made on every tap, and search() dismisses and clears it once the fix
		// arrives.
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,
				"正在确定您的位置");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		
		startLocation();
		// position comes from the grid, whose adapter was built from mClassifyNameList, so it
		// indexes the same entry.
		mCurrentSearchWd = mClassifyNameList.get(position);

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
	private void startLocation(){
		// A new client is made per tap, the one before is stopped; the listener stops it after its
		// first fix.
		if (mLocClient != null)
			mLocClient.stop();
		mLocClient = new LocationClient(this);// 定位初始化
		//注册监听
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// With a 1000 ms span the client keeps reporting every second until stopped; the listener
		// stops it after the first fix, so each tap runs search() once.
		option.setScanSpan(1000);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);// 设置定位参数
		mLocClient.start();// 调用此方法开始定位
	}
	
	/**
	 * Bridges the asynchronous Baidu fix back into this activity's fields and starts the search.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so the client keeps running and the dialog stays up until a
			// usable fix arrives.
			if (location == null)
				return;
			mLocation = location;
			Log.i("BDLocation", location.getCity() + "---"+ location.getCityCode() + "---" + location.getStreet() + "---" + location.getStreetNumber());
			MyLocationData locData = new MyLocationData.Builder()
					// 设置定位数据的精度信息，单位：米
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// search() reads this as the centre of the nearby search.
			mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			//一旦这里获取到了location，就要把location停掉
			mLocClient.stop();
			search();
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Runs after each location fix; it is public but is only called from the listener here.
	 */
	public void search(){
		// The dialog is cleared after dismissing, so a later call finds nothing to dismiss and the
		// next tap builds a new one.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
		// Searches for the category keyword within a 2000-metre radius of the fix.
		PoiParaOption para = new PoiParaOption().key(mCurrentSearchWd).center(
				mLatLng).radius(2000);
		LatLonUtil.baiduToGps(mLatLng);
		
		String url = "http://map.baidu.com/mobile/webapp/place/list/qt=s&wd=%E5%8C%BB%E9%99%A2&c=58&nb_x="+5.1734555E07+"&nb_y="+ 1.33452886E08 +"&center_rank=1/center_name=%E6%B2%88%E9%98%B3%E5%B8%82%E4%B8%9C%E9%99%B5%E5%8C%BAG304%28%E6%B5%91%E5%8D%97%E8%A5%BF%E8%B7%AF%29/?third_party=uri_api";
		
		// Any exception from opening the search is printed and swallowed, so the activity stays on
		// the grid with the dialog already closed.
		try {
			BaiduMapPoiSearch.openBaiduMapPoiNearbySearch(para, this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
