/*
 * Lets the user choose an area from a list fetched from the server. initData shows a waiting
 * dialog and requests the areas with the current user's token; the result arrives through the
 * ApiCallback methods, which close the dialog and then fill the list or show a toast on the UI
 * thread. Tapping a row saves that area as current in DianDianContext and returns RESULT_OK with
 * its name and id. Tapping the location text returns result code 1 with that text. When opened
 * with isLogin true, pressing back after the list has loaded saves the first area as the default.
 */
package com.study.dian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.study.dian.R;
import com.study.dian.adapter.AreaListAdapter;
import com.study.dian.model.AreaObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.study.dian.view.Sidebar;

import java.util.ArrayList;

public class AreaListActivity extends BaseActivity implements ApiCallback,
        AdapterView.OnItemClickListener{
	private ListView listView;
    private Sidebar sidebar;
    WaittingDialog mDialog;
    /**
     * Stays null until the server list arrives, and row positions index into it.
     */
    private ArrayList<AreaObj> mData;
    private TextView mCurrentLoc;
	public LocationClient mLocationClient;
	private LinearLayout mLocLoding;
	private InputMethodManager inputMethodManager;
	/**
	 * Read from the "isLogin" extra; it changes only what the back key does.
	 */
	private boolean isLogin;

	@Override
	protected int setContentViewResId() {
		return R.layout.area_list_layout;
	}

	private void startLocation() {
		MyApplication app = (MyApplication) getApplication();
		app.mLocationTxt = mCurrentLoc;
		app.locLoding = mLocLoding;
		mLocationClient = app.mLocationClient;
		InitLocation();
		mLocationClient.start();

	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("gcj02");// 设置返回的坐标类型
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void initView() {
		// 获取到isLogin
		isLogin = this.getIntent().getBooleanExtra("isLogin", false);
		// Registers this activity with the application object.
		MyApplication.getInstance().addActivity(this);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        // The sidebar is tied to the list so it can move the list as the user touches it.
        sidebar.setListView(listView);
		mCurrentLoc = (TextView) findViewById(R.id.loc_name);
		mLocLoding = (LinearLayout) findViewById(R.id.loc_loading);
		mLocLoding.setVisibility(View.GONE);
		mTitleView.setText("城市列表");
		// 设置名称点击事件
		mCurrentLoc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String currentLoc = mCurrentLoc.getText().toString();
				// Empty text is ignored; otherwise the text is returned with result code 1, which
				// callers can tell apart from RESULT_OK on a row tap.
				if (!TextUtils.isEmpty(currentLoc)) {
					Intent data = new Intent();
					data.putExtra("name", currentLoc);
					AreaListActivity.this.setResult(1, data);
					AreaListActivity.this.finish();
				}
			}
		});

	}

	public void onStop() {
		super.onStop();
	}

	public void onStart() {
		super.onStart();
	}

	@Override
    protected void initData() {
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "获取城市列表。。。");
		mDialog.show();
    	UserObj user = DianDianContext.getInstance().getCurrentUser();
    	// The request's outcome arrives later in onComplete or onFailure with this activity as the
    	// callback.
    	DianDianContext.getInstance().getDemoApi().areas(user.getToken(), this);
	}
    
	@Override
	public void onComplete(AbstractHttpRequestProcess request, final Object obj) {
		closeDialog();
		@SuppressWarnings("unchecked")
		final ArrayList<AreaObj> list = (ArrayList<AreaObj>) obj;
		// Views may only be changed on the UI thread, so the adapter is set from a posted
		// Runnable.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (list != null) {
					mData = list;
					AreaListAdapter<AreaObj> adapter = new AreaListAdapter<AreaObj>(AreaListActivity.this, list);
			        listView.setAdapter(adapter);
				}
			}
		});
		
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request, BaseException ex) {
		closeDialog();
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(AreaListActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	private void closeDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// mData is the same list the adapter shows, so the position picks the row that was tapped.
		AreaObj areaObj = mData.get(position);
		data.putExtra("name", areaObj.getName());
		data.putExtra("id", areaObj.getId());
		// The choice is saved before the activity returns, so it holds even if the caller ignores
		// the result.
		DianDianContext.getInstance().saveCurrentArea(areaObj);
		this.setResult(Activity.RESULT_OK, data);
		this.finish();
	}
	
	public void back (View view) {
		this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When opened from login, back saves the first area as the default, once the list has
			// loaded with at least one area.
			if (isLogin && mData != null && mData.size() > 0) {
				//choose the first one as default
				DianDianContext.getInstance().saveCurrentArea(mData.get(0));
				// This result carries no name or id extras; super then handles back as usual and
				// closes the activity.
				setResult(Activity.RESULT_OK);
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
