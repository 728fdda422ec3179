/*
 * Shows a list of specialty classes (type "2") fetched from the app API, either with the device's
 * coordinates or with none. On start and on the nearby button, a Baidu LocationClient is started,
 * and its listener stops the client on the first fix and calls getData with latitude and
 * longitude; the hotby button calls getData with nulls. The activity is its own ApiCallback, and
 * onComplete and onFailure refill the shared mData on the UI thread and refresh the adapter.
 * Tapping a row opens the detail screen for a result, and onActivityResult copies the returned
 * collected flag into the matching row.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.study.dian.R;
import com.study.dian.adapter.TeacheAdapter;
import com.study.dian.model.AreaObj;
import com.study.dian.model.TeacherObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class ClassRoomActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		ApiCallback {
	private ListView mListView;
	private Button nearby,hotby;
	/**
	 * The same list instance is handed to the adapter in initData; the callbacks change it in
	 * place and call notifyDataSetChanged instead of replacing it, so the adapter always reads the
	 * current rows.
	 */
	private ArrayList<TeacherObj> mData;
	private TeacheAdapter<TeacherObj> mAdapter;
	/**
	 * Replaced by each getData call; the callbacks dismiss whichever dialog was created last.
	 */
	private WaittingDialog mDialog;
	@Override
	protected int setContentViewResId() {
		return R.layout.classroom_layout;
	}

	@Override
	protected void initView() {
		MyApplication.getInstance().addActivity(this);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mRightBtn.setText("搜索");
		mTitleView.setText("点点特长");
		nearby=(Button) findViewById(R.id.nearby);
		hotby=(Button) findViewById(R.id.hotby);
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				search();
			}
		});
		nearby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Only highlights the button and restarts location; the list reloads later, when a
				// fix reaches MyLocationListenner and it calls getData.
				setBtnColor(false);
				startLocation();
			}
		});
		hotby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				setBtnColor(true);
				// Both coordinates are passed as null to getSpecityClass.
				getData(null,null);
			}
		});
	}
	/**
	 * When ishot is true, hotby is painted red and nearby gets the blank color; when false it is
	 * the reverse, so exactly one of the two buttons is highlighted.
	 */
	private void setBtnColor(boolean ishot){
		//显示顶部按钮颜色
        if(ishot){
        	hotby.setTextColor(getResources().getColor(R.color.redcolor));
			nearby.setTextColor(getResources().getColor(R.color.blank));
        }else{
        	nearby.setTextColor(getResources().getColor(R.color.redcolor));
			hotby.setTextColor(getResources().getColor(R.color.blank));
        }
	}
	/**
	 * Takes the API, the current area and the cached user's token from the DianDianContext
	 * singleton, and shows a waiting dialog that onComplete or onFailure dismisses. The reply
	 * arrives through this activity's ApiCallback methods.
	 */
	private void getData(String lat,String lng){
		DianDianApi api = DianDianContext.getInstance().getDemoApi();
		AreaObj area = DianDianContext.getInstance().getCurrentArea();
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "获取特长班...");
		mDialog.show();
		api.getSpecityClass(DianDianContext.getInstance().getUserFromCache()
				.getToken(), this, area.getId(), "2", "",lat,lng);
	}
	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The list and adapter are created before startLocation, so a callback that arrives later
		// always has a list and adapter to fill.
		mData = new ArrayList<TeacherObj>();
		mAdapter = new TeacheAdapter<TeacherObj>(this, mData);
		mListView.setAdapter(mAdapter);
		startLocation();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, ClassRoomDetailActivity.class);
		// The row position indexes mData directly, which matches the rows because the adapter is
		// built on mData. Request code 1 is not checked later; onActivityResult switches only on
		// resultCode.
		TeacherObj obj = mData.get(arg2);
		Bundle data = new Bundle();
		data.putParcelable("obj", obj);
		intent.putExtras(data);
		startActivityForResult(intent, 1);
	}

	public void back(View view) {
		onBackPressed();
	}

	public void search() {
		Intent intent = new Intent(this, TeacherSearchActivity.class);
		// "2" is the same type value that getData sends with each list request.
		intent.putExtra("type", "2");
		startActivity(intent);
	}

	@Override
	public void onComplete(AbstractHttpRequestProcess request, final Object obj) {
		// runOnUiThread runs the block at once if already on the main thread and posts it
		// otherwise, so view updates never run on a network thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mDialog.dismiss();
				// Unchecked cast, so the API result is expected to be an ArrayList of TeacherObj.
				// A null or empty result leaves the list empty instead of showing older rows.
				ArrayList<TeacherObj> data = (ArrayList<TeacherObj>) obj;
				mData.clear();
				if(data != null && data.size() > 0) {
					mData.addAll(data);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request,
			BaseException exception) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mDialog.dismiss();
				Toast.makeText(ClassRoomActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
				// Clearing on failure keeps rows from an earlier query from staying on screen.
				mData.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * At most one client is kept: startLocation stops the previous one before creating a new one,
	 * and onDestroy stops the last.
	 */
	private LocationClient mLocClient;
	@Override
	protected void onDestroy() {
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}
	private void startLocation() { // 百度定位
         MyLocationListenner myListener = new MyLocationListenner();
		if (mLocClient != null)
			mLocClient.stop();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 坐标系类型
		// A 10000 ms span asks for a fix every 10 seconds, but the listener stops the client on
		// its first callback, so each start leads to one getData call at most.
		option.setScanSpan(10000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	public class MyLocationListenner implements BDLocationListener {
		private LatLng mLatLng;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopped before the null check, so even an empty callback ends this location request.
			mLocClient.stop();
			if (location == null)
				return;
			Log.i("BDLocation",
					new StringBuilder(String.valueOf(location.getCity())).append("---")
							.append(location.getCityCode()).append("---")
							.append(location.getStreet()).append("---")
							.append(location.getStreetNumber()).toString());
			MyLocationData data = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			// Coordinates go to the API as decimal strings, e.g. a latitude of 39.9 becomes
			// "39.9".
			getData(String.valueOf(mLatLng.latitude),String.valueOf(mLatLng.longitude));
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

	}
		@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("onActivityResult", "onActivityResult");
		Log.i("onActivityResult", "data = " + data);
		// RESULT_OK is what ClassRoomDetailActivity sets, with "id" and "iscollected", after each
		// successful collect toggle.
		switch (resultCode) {

		case RESULT_OK:
			String id = data.getStringExtra("id");
			boolean iscollected = data.getBooleanExtra("iscollected", false);
			Iterator<TeacherObj> iterator = mData.iterator();
			// Linear search by id that stops at the first match; if no row matches, nothing
			// changes, but the adapter is still notified.
			while (iterator.hasNext()) {
				TeacherObj obj = iterator.next();
				if (obj.getId().equals(id)) {
					obj.setStared(iscollected);
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
