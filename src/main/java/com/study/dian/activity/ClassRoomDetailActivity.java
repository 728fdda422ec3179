/*
 * Shows the details of one TeacherObj passed in as Parcelable extra "obj". initData fills the
 * shared fields, then picks the personal layout or the organisation layout by the object's numeric
 * type (0, 1 or 2). An image carousel with dot indicators is advanced by a background thread that
 * posts to a main-thread Handler. The right title button toggles collection through the API; on
 * success onComplete flips isCollected, swaps the icon and sets RESULT_OK with the id and new
 * state for the list screen. Other handlers open the dialer, a full-size avatar viewer and the map
 * screen.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.study.dian.R;
import com.study.dian.adapter.NavigationAdapter;
import com.study.dian.model.TeacherObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.study.dian.view.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomDetailActivity extends BaseActivity implements
		ApiCallback {
	private ViewPager mViewPager;
	private TextView mPerPhone, mName, mProfileTxt, mSex, mStudyLevl,
			mAddress, mWorkTime, mPhone, mAge, mIDCardTxt, mTimeText,
			mClassDetaiText, mNavigationText, mCharge, mClass;
	private View mNoPerToPerLayout, mPerToPerLayout;
	private LinearLayout mIndicateLayout;
	private RelativeLayout mClassDetaitextLayout;
	protected ImageLoader mImageLoader;
	private ImageView mAvatar;
	private String navigation;// 交通引导
	private WaittingDialog mDialog;
	/**
	 * Starts from obj.isStared() and flips only in onComplete, so it follows the state after each
	 * successful collect request.
	 */
	private boolean isCollected;
	private TeacherObj obj;
	private TextView mTitle;

	/**
	 * Avatars are cropped to a circle, cached on disk but not in memory, and decoded as RGB_565;
	 * def_icon shows while loading and on error.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.def_icon)
			.showImageOnFail(R.drawable.def_icon).cacheInMemory(false)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new CircleBitmapDisplayer()).build();

	@Override
	protected int setContentViewResId() {
		return R.layout.class_room_detail_layout;
	}

	@Override
	protected void initView() {
		mNoPerToPerLayout = findViewById(R.id.noPerToPerLayout);
		mPerToPerLayout = findViewById(R.id.perToPerLayout);
		mAvatar = (ImageView) findViewById(R.id.avatar);
		mName = (TextView) findViewById(R.id.name);
		mClass = (TextView) findViewById(R.id.classType);
		mWorkTime = (TextView) findViewById(R.id.workTime);
		mCharge = (TextView) findViewById(R.id.charge);
		mAddress = (TextView) findViewById(R.id.address);
		mPhone = (TextView) findViewById(R.id.phone);
		mTimeText = (TextView) findViewById(R.id.timeTip);
		mNavigationText = (TextView) findViewById(R.id.navigation_text);
		mClassDetaiText = (TextView) findViewById(R.id.classroom_detail);
		mClassDetaitextLayout = (RelativeLayout) findViewById(R.id.mclassdetaitextlayout);
		mPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dials only when the phone text is non-empty; ACTION_DIAL opens the dialer with
				// the number filled in and does not place the call.
				if (!TextUtils.isEmpty(mPhone.getText().toString())) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + mPhone.getText().toString()));
					startActivity(intent);
				}
			}
		});
		// initData and the carousel adapter use this loader, so initView must run before initData.
		mImageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		mImageLoader.init(config);
		// 家教的控件
		mAge = (TextView) findViewById(R.id.perAgeTxt);
		mSex = (TextView) findViewById(R.id.perSexTxt);
		mStudyLevl = (TextView) findViewById(R.id.perStudyLevel);
		mIDCardTxt = (TextView) findViewById(R.id.IDCard);
		mProfileTxt = (TextView) findViewById(R.id.perProfileTxt);
		mPerPhone = (TextView) findViewById(R.id.perPhoneTxt);
		// mTitle is just another reference to the base class title view.
		mTitle = mTitleView;
		mPerPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(mPerPhone.getText().toString())) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + mPerPhone.getText().toString()));
					startActivity(intent);
				}
			}
		});
		// Default icon; setRightOnclick replaces it with the icon for the object's real collected
		// state.
		mRightBtn.setBackgroundResource(R.drawable.uncollected);
	}

	/**
	 * 加载头像大图
	 */
	public void showimage(View view) {
		// Reads the object from the intent again instead of the field, and opens
		// ImagePagerActivity with a one-item URL list at index 0.
		TeacherObj obj = getIntent().getExtras().getParcelable("obj");
		int type = Integer.parseInt(obj.getType());
		String avatar = obj.getAvatar();
		Intent intent = new Intent(this, ImagePagerActivity.class);
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(avatar);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", 0);
		startActivity(intent);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		obj = intent.getExtras().getParcelable("obj");
		isCollected = obj.isStared();
		Log.i("started", "isCollected == " + isCollected);
		// The type string is parsed as an int, so a non-numeric type throws here. Values other
		// than 0, 1 and 2 match no case, so only the images, avatar, name, curriculum and collect
		// button are set.
		int type = Integer.parseInt(obj.getType());
		initViewPaper(obj.getImages());
		String avatar = obj.getAvatar();
		if (!TextUtils.isEmpty(avatar)) {
			mImageLoader.displayImage(avatar, mAvatar, options);
		}
		String name = obj.getName();
		mName.setText(name);
		String classType = obj.getCurriculum();
		mClass.setText(classType);
		// Set before the switch, so the collect button works for every type.
		setRightOnclick(obj.getId());
		switch (type) {
		// Type 0 shows the personal layout, takes the phone from getMobile for both phone fields
		// and hides the class detail text block.
		case 0:// 教师详情数据
			mTitle.setText("教师资料");
			mNoPerToPerLayout.setVisibility(View.GONE);
			mPerToPerLayout.setVisibility(View.VISIBLE);
			mAge.setText(obj.getAge());
			mPerPhone.setText(obj.getMobile());
			mStudyLevl.setText(obj.getAcademicBackground());
			mProfileTxt.setText(obj.getIntroduction());
			mSex.setText("0".equals(obj.getGender()) ? "男" : "女");
			mTimeText.setText(obj.getWorktime());
			String charge = obj.getCharge();
			mCharge.setText(charge);
			String introduction = obj.getIntroduction();
			mClassDetaiText.setText(introduction);
			navigation = obj.getNavigation();
			mNavigationText.setText(navigation);
			String adress = obj.getAddress();
			mAddress.setText(adress);
			String contentPhone = obj.getMobile();
			mPhone.setText(contentPhone);
			mClassDetaitextLayout.setVisibility(View.GONE);
			break;
		// Types 1 and 2 fill the same fields from getPhone, getWorktime and so on; only the title
		// text differs.
		case 1:// 家教机构
			mNoPerToPerLayout.setVisibility(View.VISIBLE);
			mPerToPerLayout.setVisibility(View.GONE);
			mTitle.setText("家教机构详情");
			mNoPerToPerLayout.setVisibility(View.VISIBLE);
			mPerToPerLayout.setVisibility(View.GONE);
			adress = obj.getAddress();
			mAddress.setText(adress);
			String workTime = obj.getWorktime();
			mWorkTime.setText(workTime);
			charge = obj.getCharge();
			mCharge.setText(charge);
			contentPhone = obj.getPhone();
			mPhone.setText(contentPhone);
			introduction = obj.getIntroduction();
			mClassDetaiText.setText(introduction);
			navigation = obj.getNavigation();
			mNavigationText.setText(navigation);
			break;
		case 2:// 特长班

			mNoPerToPerLayout.setVisibility(View.VISIBLE);
			mPerToPerLayout.setVisibility(View.GONE);
			mTitle.setText("特长班详情");
			adress = obj.getAddress();
			mAddress.setText(adress);
			workTime = obj.getWorktime();
			mWorkTime.setText(workTime);
			charge = obj.getCharge();
			mCharge.setText(charge);
			contentPhone = obj.getPhone();
			mPhone.setText(contentPhone);
			introduction = obj.getIntroduction();
			mClassDetaiText.setText(introduction);
			navigation = obj.getNavigation();
			mNavigationText.setText(navigation);
			adress = obj.getAddress();
			mAddress.setText(adress);
			break;
		}
	}

	public void back(View view) {
		onBackPressed();
	}

	private void setRightOnclick(final String id) {
		if (isCollected) {
			mRightBtn.setBackgroundResource(R.drawable.selectod);
		} else {
			mRightBtn.setBackgroundResource(R.drawable.uncollected);
		}
		// The listener keeps the id. Each click creates a new dialog and sends collect without
		// saying which way to toggle; the new state is decided locally in onComplete.
		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog = new WaittingDialog(ClassRoomDetailActivity.this,
						R.style.CustomDialogStyle, "操作中...");
				mDialog.show();
				DianDianApi api = DianDianContext.getInstance().getDemoApi();
				api.collect(DianDianContext.getInstance().getUserFromCache()
						.getToken(), id, ClassRoomDetailActivity.this);
			}
		});
	}

	private Handler mHandler;
	/**
	 * 轮播图效果
	 */
	private void initViewPaper(final List<String> imageUrls) {
		// With no images, the whole image area is hidden and no carousel, handler or thread is set
		// up.
		if (imageUrls == null || imageUrls.size() == 0) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.imageslayout);
			layout.setVisibility(View.GONE);
			return;
		}
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicateLayout = (LinearLayout) findViewById(R.id.indicatelayout);
		// One 30 by 30 pixel dot per image URL, with the first dot marked as selected.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(30, 30);
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView mImageView = new ImageView(this);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setLayoutParams(mParams);
			if (i == 0) {
				mImageView.setImageResource(R.drawable.selected);
			} else {
				mImageView.setImageResource(R.drawable.unselect);
			}
			mIndicateLayout.addView(mImageView);
		}
		// Created on the main thread, so the Handler runs on its looper; the background thread
		// only changes position and sends a message, and the page change happens here.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// position grows without a limit and the modulo wraps it: with 3 images, position
				// 4 shows item 1.
				mViewPager.setCurrentItem(position % imageUrls.size());
				setIndicateIcon(position);
			}
		};
		NavigationAdapter navigationAdapter = new NavigationAdapter(
				mImageLoader, this, imageUrls);
		mViewPager.setAdapter(navigationAdapter);
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// DOWN and MOVE pause auto-advance and UP resumes it; returning false lets the
					// pager still handle the swipe.
					isTouched = true;
					break;
				case MotionEvent.ACTION_UP:
					isTouched = false;
					break;
				}
				return false;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// A manual swipe resets position to the shown page, so the next automatic step
				// continues from there.
				position = arg0;
				setIndicateIcon(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Every 2 seconds, advances one page unless a finger is on the pager, until the screen is
		// destroyed.
		Thread change = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!isDestroyed()) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isTouched == false) {
						// position is raised on the background thread and applied by mHandler on
						// the main thread.
						position++;
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		});
		change.start();
	}

	/**
	 * Both fields are volatile because the background thread and the main thread read and write
	 * them.
	 */
	volatile int position = 0;
	private volatile boolean isTouched = false;

	private void setIndicateIcon(int position) {
		for (int i = 0; i < mIndicateLayout.getChildCount(); i++) {
			ImageView imageView = (ImageView) mIndicateLayout.getChildAt(i);
			// The dot index is position modulo the dot count: with 3 dots, position 5 focuses dot
			// 2.
			if (position % mIndicateLayout.getChildCount() == i) {
				imageView.setImageResource(R.drawable.dot_focused);
			} else {
				imageView.setImageResource(R.drawable.dot_normal);
			}
		}
	}

	public void toMap(View v) {
		Intent intent = new Intent(ClassRoomDetailActivity.this,
				ClassRoomAttr.class);
		// getLnglat is passed as is; ClassRoomAttr splits it on a space, longitude first.
		intent.putExtra("latlng", obj.getLnglat());
		intent.putExtra("classroomname", obj.getName());
		startActivity(intent);
	}

	@Override
	public void onComplete(AbstractHttpRequestProcess request,
			final Object result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The state flips only after the request succeeds; the result object itself is not
				// read.
				isCollected = !isCollected;
				if (isCollected) {
					mRightBtn
							.setBackgroundResource(R.drawable.selectod);
				} else {
					mRightBtn
							.setBackgroundResource(R.drawable.uncollected);
				}
				Intent data = new Intent();
				data.putExtra("id", obj.getId());
				data.putExtra("iscollected", isCollected);
				// Setting the result here lets ClassRoomActivity update the matching row's stared
				// flag when this screen closes.
				setResult(RESULT_OK, data);
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request,
			BaseException exception) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On failure only the dialog closes; isCollected and the icon keep their previous
				// state.
				mDialog.dismiss();
			}
		});
	}
}
