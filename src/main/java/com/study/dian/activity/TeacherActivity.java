/*
 * Shows two swipeable pages of teacher listings: tutoring institutions on page 0 (type "1") and
 * one-to-one tutors on page 1 (type "0"), each with its own list, adapter and ListView. Tapping a
 * tab button or swiping the pager sets currentType, moves the indicator image and fetches that
 * page's data if its list is empty. The "nearby" button first gets one Baidu location fix and then
 * fetches with coordinates, while "hot" fetches without them. Replies reach onComplete or
 * onFailure and are applied through runOnUiThread, where the first item's type decides which list
 * they replace. A row tap opens a detail screen whose returned starred state is written back into
 * the selected tab's list.
 */
package com.study.dian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.study.dian.R;
import com.study.dian.adapter.MyPaperAdapter;
import com.study.dian.adapter.TeacheAdapter;
import com.study.dian.model.AreaObj;
import com.study.dian.model.TeacherObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.study.dian.view.MyViewPaper;

import java.util.ArrayList;
import java.util.List;

public class TeacherActivity extends BaseActivity implements ApiCallback{

	/**
	 * Page the indicator currently marks, 0 or 1; it changes only when onPageSelected runs the
	 * indicator animation, and search() and the toast messages read it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private Button jijiao;
	private Button yiduiyi;
	private Button nearby;
	private Button hotby;
	
	/**
	 * Width in pixels of the indicator drawable; together with offset it fixes where the indicator
	 * sits on each page.
	 */
	private int bitmapWidth;
	private MyViewPaper viewPager;// 页卡内容
	private List<View> viewList;// Tab页面列表
	private View view1, view2;// 各个页卡

	private ListView mJiaJiaoJiGouList;
	private ListView mYiDuiYiList;
	/**
	 * Backing lists handed to the adapters in initData; they are refilled in place with
	 * clear/addAll so the adapters keep seeing the same objects.
	 */
	private ArrayList<TeacherObj> mJiaJiaoData;
	private ArrayList<TeacherObj> mYiDuiYiData;

	private TeacheAdapter<TeacherObj> mJiaJiaoAdapter;
	private TeacheAdapter<TeacherObj> mYiDuiYiAdapter;
	private AreaObj area;
	private WaittingDialog mDialog;
	/**
	 * Type sent by the location callback and the "hot" button: "1" for institutions, "0" for
	 * one-to-one; the tab listeners keep it in step with the visible page.
	 */
	private String currentType = "1";
	private ImageView imgIndicator;
	/**
	 * Left margin that centres the indicator inside half of the screen width.
	 */
	private int offset;//动画图片偏移量

	/**
	 * At most one client is kept: startLocation stops the previous one before replacing it, and
	 * onDestroy stops the last one.
	 */
	private LocationClient mLocClient;
	@Override
	protected int setContentViewResId() {
		return R.layout.teacher_layout;
	}

	@Override
	protected void initView() {
		mTitleView.setText("点点名师");
		MyApplication.getInstance().addActivity(this);
		area = DianDianContext.getInstance().getCurrentArea();
		jijiao = (Button) findViewById(R.id.Jiajiao);
		yiduiyi = (Button) findViewById(R.id.yiduiyi);
		nearby = (Button) findViewById(R.id.nearby);
		hotby = (Button) findViewById(R.id.hotby);
		imgIndicator = (ImageView) findViewById(R.id.imgIndicator);
		
		// imgIndicator must already be found here, and offset and bitmapWidth must be set before
		// setListeners, because MyOnPageChangeListener computes its step from them when it is
		// constructed.
		initAnimation();
		// Also creates the two ListViews that setListeners and initData use, so it must run before
		// both.
		initViewPager();
		initAnimation();
		setListeners();
		mRightBtn.setText("搜索");
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		// Highlights "nearby", then fetches the current tab's data once a location fix arrives.
		nearby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtnColor(false);
				startLocation();
			}
		});
		// Highlights "hot" and refetches the current tab with no coordinates.
		hotby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtnColor(true);
				
				getData(currentType,null,null);
			}
		});
	}
	
	/**
	 * true paints "hot" red and "nearby" blank, false does the reverse, so exactly one of the two
	 * is red.
	 */
	private void setBtnColor(boolean ishot){
		if (ishot) {
			hotby.setTextColor(getResources().getColor(R.color.redcolor));
			nearby.setTextColor(getResources().getColor(R.color.blank));
		}else {
			nearby.setTextColor(getResources().getColor(R.color.redcolor));
			hotby.setTextColor(getResources().getColor(R.color.blank));
		}
	}

	@Override
	protected void initData() {
		mJiaJiaoData = new ArrayList<TeacherObj>();
		mYiDuiYiData = new ArrayList<TeacherObj>();

		// Each adapter wraps the same list object that onComplete and onActivityResult later
		// change.
		mJiaJiaoAdapter = new TeacheAdapter<TeacherObj>(this, mJiaJiaoData);
		mYiDuiYiAdapter = new TeacheAdapter<TeacherObj>(this, mYiDuiYiData);
		mYiDuiYiList.setAdapter(mYiDuiYiAdapter);
		mJiaJiaoJiGouList.setAdapter(mJiaJiaoAdapter);

	}

	public void back(View view) {
		onBackPressed();
	}

	/**
	 * @param type
	 *            1家教机构 0家教
	 */
	private void getData(String type, String lat, String lng) {
		DianDianApi api = DianDianContext.getInstance().getDemoApi();
		// The waiting dialog is shown only for "0" and "1". Other types send the request without
		// one. A dialog still up for an earlier fetch is closed first.
		if (mDialog != null)
			mDialog.dismiss();
		if (type.equals("1")) {
			mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,"获取家教机构中...");
			mDialog.show();
		}
		else if (type.equals("0")) {
			mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,"获取家教中...");
			mDialog.show();
		}

		// Sends the token, the area read in initView, the type, an empty search text and the
		// coordinates (null for tab and "hot" fetches); the reply returns to this activity's
		// onComplete or onFailure.
		api.getSpecityClass(DianDianContext.getInstance().getUserFromCache()
				.getToken(), this, area.getId(), type,
				"",lat,lng);
	}

	/**
	 * Derives the type from the visible page rather than from currentType: page 0 sends "1" and
	 * page 1 sends "0", and currentType is reset to match.
	 */
	public void search() {
		Intent intent = new Intent(this, TeacherSearchActivity.class);
		switch (currIndex) {
		case 0:
			currentType = "1";
			break;

		case 1:
			currentType = "0";
			break;
		}
		intent.putExtra("type", currentType);
		startActivity(intent);
	}

	private void initAnimation() {
		bitmapWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.viewpager_indicator).getWidth();// 获取图片宽度

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenW = display.getWidth();// 获取屏幕分辨率宽度
		// Example: a 1080 px wide screen and a 200 px indicator give (540 - 200) / 2 = 170,
		// centring the indicator in the left half.
		offset = (screenW / 2 - bitmapWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imgIndicator.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void initViewPager() {
		viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
		// Both pages inflate the same layout, so each ListView is looked up by R.id.list inside
		// its own page view.
		view1 = View.inflate(this, R.layout.jiajao_list_layout, null);
		view2 = View.inflate(this, R.layout.jiajao_list_layout, null);

		viewList.add(view1);
		viewList.add(view2);
		mJiaJiaoJiGouList = (ListView) viewList.get(0).findViewById(R.id.list);
		mYiDuiYiList = (ListView) viewList.get(1).findViewById(R.id.list);

		viewPager = (MyViewPaper) findViewById(R.id.viewPager);
		
		viewPager.removeAllViews();
		MyPaperAdapter myPagerAdapter = new MyPaperAdapter(this, viewList);
		viewPager.setAdapter(myPagerAdapter);
		if (currIndex==0)
			viewPager.setCurrentItem(0);
        else
        	viewPager.setCurrentItem(1);
		// The first load is therefore a location-based fetch of institutions.
		currentType = "1";
		startLocation();
		
	}

	@Override
	public void onComplete(AbstractHttpRequestProcess request, final Object obj) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nulling the field keeps a later callback from dismissing the same dialog again.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				ArrayList<TeacherObj> list = (ArrayList<TeacherObj>) obj;
				if (list.size()>0) {
					if ("0".equals(list.get(0).getType())) {
						if (mYiDuiYiData != null && list.size() > 0) {
							mYiDuiYiData.clear();
							mYiDuiYiData.addAll(list);

							mYiDuiYiAdapter.notifyDataSetChanged();
						}
					} else {
						if (mJiaJiaoData != null && list.size() > 0) {
							mJiaJiaoData.clear();
							mJiaJiaoData.addAll(list);

							mJiaJiaoAdapter.notifyDataSetChanged();
						}
					}
				}
				else {
					switch (currIndex) {
					case 0:
						Toast.makeText(TeacherActivity.this, "当前没有家教机构", 1000).show();
						break;
					case 1:
						Toast.makeText(TeacherActivity.this, "当前没有家教", 1000).show();
						break;

					default:
						break;
					}
				}

			}
		});
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request, BaseException e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				switch (currIndex) {
				case 0:
					Toast.makeText(TeacherActivity.this, "获取家教机构失败", 1000).show();
					break;
				case 1:
					Toast.makeText(TeacherActivity.this, "获取家教失败", 1000).show();
					break;

				default:
					break;
				}


			}
		});
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int pageItem = 0;

		public MyOnClickListener(int i) {
			pageItem = i;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Jiajiao:
				btnWaitGdIsSelected();
				currentType = "1";
				// Fetches only while the list is empty, so returning to a loaded tab reuses its
				// data.
				if (mJiaJiaoData.size() == 0) {
					getData("1",null,null);
				}
				break;
				
			case R.id.yiduiyi:
				currentType = "0";
				btnFinishGdIsSelected();
				if (mYiDuiYiData.size() == 0) {
					getData("0",null,null);
				}
				break;
			}
			
			viewPager.setCurrentItem(pageItem);
		}
	};

	/**
	 * Marks the institutions button selected and the one-to-one button not; onActivityResult reads
	 * this selected state to choose a list.
	 */
	public void btnWaitGdIsSelected() {
		if (jijiao.isSelected() == false) {
			jijiao.setSelected(true);
		}
		if (yiduiyi.isSelected() == true) {
			yiduiyi.setSelected(false);
		}
	}

	public void btnFinishGdIsSelected() {
		if (yiduiyi.isSelected() == false) {
			yiduiyi.setSelected(true);
		}
		if (jijiao.isSelected() == true) {
			jijiao.setSelected(false);
		}
	}

	/**
	 * 页卡切换监听
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Step between the two indicator positions; with the numbers above it is 170 * 2 + 200 =
		 * 540, half the screen width.
		 */
		int one = offset * 2 + bitmapWidth;// 页卡1 -> 页卡2 偏移量
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			
			Animation anim = null;
			System.out.println("arg0==========="+arg0);
			// Positions above 2 are folded modulo 3, so 4 becomes 1; position 2 matches no case
			// and does nothing.
			if(arg0>2)
				arg0 = arg0%3;
			// A swipe does what a tap on that tab does; a tap has already set currentType.
			switch (arg0) {
			case 0:
				// An animation is built only when coming from the other page, so reselecting the
				// current page neither moves the indicator nor changes currIndex.
				if (currIndex == 1) {
					anim = new TranslateAnimation(one, 0, 0, 0);
					btnWaitGdIsSelected();
				} 
				if (!"1".equals(currentType))
					jijiao.performClick();
				break;
			case 1:
				if (currIndex == 0) {
					anim = new TranslateAnimation(offset, one, 0, 0);
					btnFinishGdIsSelected();
				}
				if (!"0".equals(currentType))
					yiduiyi.performClick();
				break;
			}
			if (anim != null) {
				// Only here does currIndex change, so it follows the indicator position.
				currIndex = arg0;
				anim.setFillAfter(true);// True:图片停在动画结束位置
				anim.setDuration(300);
				imgIndicator.startAnimation(anim);
			}
		}
	}
	
    private void setListeners() {
    	jijiao.setOnClickListener(new MyOnClickListener(0));
    	yiduiyi.setOnClickListener(new MyOnClickListener(1));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mJiaJiaoJiGouList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TeacherActivity.this, ClassRoomDetailActivity.class);
				// The list position indexes the same backing list the adapter draws from.
				TeacherObj obj = mJiaJiaoData.get(position);
				Bundle bundle = new Bundle();
				bundle.putParcelable("obj", obj);
				intent.putExtras(bundle);
				
				// Request code 1; the detail screen's result is handled in onActivityResult.
				startActivityForResult(intent,1);
			}
        });
        mYiDuiYiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TeacherActivity.this, PerToPerDetailActivity.class);
				TeacherObj obj = mYiDuiYiData.get(position);
				Bundle bundle = new Bundle();
				bundle.putParcelable("obj", obj);
				Log.i("started", " obj.isStared() == "+obj.isStared());
				intent.putExtras(bundle);
				
				startActivityForResult(intent,1);
			}
		});
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("onActivityResult", "onActivityResult");
		Log.i("onActivityResult", "data = "+data);
		// Only the first teacher with a matching id is updated, in the list of the selected tab.
		if (resultCode == RESULT_OK) {
			// The detail screen returns the teacher's id and whether it is now collected; a
			// missing flag counts as false.
			String id = data.getStringExtra("id");
			boolean iscollected = data.getBooleanExtra("iscollected", false);
			
			// The list is chosen from the one-to-one button's selected state, not from currIndex.
			if (yiduiyi.isSelected()) {
				for (TeacherObj teacher : mYiDuiYiData) {
					if (teacher.getId().equals(id)) {
						teacher.setStared(iscollected);
						break;
					}
				}
				mYiDuiYiAdapter.notifyDataSetChanged();
			}
			else {
				for (TeacherObj teacher : mJiaJiaoData) {
					if (teacher.getId().equals(id)) {
						teacher.setStared(iscollected);
						break;
					}
				}				
				mJiaJiaoAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	protected void onDestroy() {
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * Builds a new client each call so that a single listener reports. The options ask for GPS,
	 * bd09ll coordinates, a 10000 ms scan span and full address data.
	 */
	private void startLocation(){
		MyLocationListenner myListener = new MyLocationListenner();
		if (mLocClient != null)
			mLocClient.stop();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		//设置定位的相关配置
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
    public class MyLocationListenner implements BDLocationListener {
    	private LatLng mLatLng;
        @Override
        public void onReceiveLocation(BDLocation location) {
          // Stopping on the first callback means each startLocation leads to at most one fetch
          // despite the scan span.
          mLocClient.stop();
          // A null location, or either coordinate equal to Double.MIN_VALUE, is treated as no fix:
          // it shows a toast and fetches nothing.
          if(location == null || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE){
        	  Toast.makeText(TeacherActivity.this, "当前位置定位失败", Toast.LENGTH_LONG).show();
        	  return;
          }
          Log.i("BDLocation", location.getLatitude()+"---"+location.getLongitude()+"---"+location.getStreet()+"---"+location.getStreetNumber());
          mLatLng = new LatLng(location.getLatitude(),location.getLongitude());
          getData(currentType, String.valueOf(mLatLng.latitude),String.valueOf(mLatLng.longitude));
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }
}
