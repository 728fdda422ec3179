/*
 * Shows a teacher's profile taken from the Parcelable "obj" extra and lets the user mark or unmark
 * the teacher as a favorite. initView prepares the image loader and views, then initData fills
 * them and sets the favorite state and the right button. A click on that button shows a dialog and
 * calls collect with the user's token and the teacher id. onComplete flips the local state, swaps
 * the icon and sets a result carrying the id and new state, while onFailure only closes the
 * dialog.
 */
package com.study.dian.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.study.dian.R;
import com.study.dian.model.TeacherObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.study.dian.view.CircleBitmapDisplayer;

import java.util.ArrayList;

public class PerToPerDetailActivity extends BaseActivity implements
		ApiCallback {
	private TextView mSex;
	private TextView mStudyLevl;
	private TextView mProfileTxt;
	private TextView mPerPhone;
	private ImageView mAvatar;
	private TextView mName;
	private TextView mClassType;
	private TextView mTitle;
	/**
	 * Shows a placeholder while loading and on failure, caches on disk but not in memory, and
	 * draws the avatar as a circle.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.def_icon)
			.showImageOnFail(R.drawable.def_icon).cacheInMemory(false)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new CircleBitmapDisplayer())
			.build();
	protected ImageLoader mImageLoader;
	private String navigation;
	private boolean isCollected;// true为已收藏，false为未收藏
	TeacherObj mTeacherObj;
	private WaittingDialog mDialog;

	@Override
	protected int setContentViewResId() {
		return R.layout.pertoper_detail_layout;
	}

	@Override
	protected void initView() {
		// The shared loader is given a default configuration each time this screen builds its
		// views.
		mImageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		mImageLoader.init(config);
		mSex = (TextView) findViewById(R.id.perSexTxt);
		mStudyLevl = (TextView) findViewById(R.id.perStudyLevel);
		mProfileTxt = (TextView) findViewById(R.id.perProfileTxt);
		mPerPhone = (TextView) findViewById(R.id.perPhoneTxt);
		mAvatar = (ImageView) findViewById(R.id.avatar);
		mName = (TextView) findViewById(R.id.name);
		mClassType = (TextView) findViewById(R.id.classType);
		mTitle = mTitleView;
		mPerPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the number filled in, and nothing happens
				// when the number text is empty.
				if (!TextUtils.isEmpty(mPerPhone.getText().toString())) {
					Intent _intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + mPerPhone.getText().toString()));
					startActivity(_intent);
				}
			}
		});

	}

	/**
	 * The icon shows the current favorite state, and the listener keeps the teacher id for every
	 * later click.
	 */
	private void setRightOnclick(final String id) {
		if (isCollected) {
			mRightBtn.setBackgroundResource(R.drawable.selectod);
		} else {
			mRightBtn.setBackgroundResource(R.drawable.uncollected);
		}

		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 收藏或非收藏老师
				mDialog = new WaittingDialog(PerToPerDetailActivity.this,
						R.style.CustomDialogStyle, "操作中...");
				mDialog.show();

				DianDianApi _api = DianDianContext.getInstance().getDemoApi();
				// The same call is made whether the teacher is currently a favorite or not; the
				// local state changes only after success.
				_api.collect(DianDianContext.getInstance()
						.getUserFromCache().getToken(), id,
						PerToPerDetailActivity.this);
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();

		mTeacherObj = intent.getExtras().getParcelable("obj");
		mTitle.setText("教师资料");
		mName.setText(mTeacherObj.getName());
		// "0" shows one label and any other value, including null, shows the other.
		mSex.setText("0".equals(mTeacherObj.getGender()) ? "男" : "女");
		mProfileTxt.setText(mTeacherObj.getIntroduction());
		mPerPhone.setText(mTeacherObj.getMobile());
		mStudyLevl.setText(mTeacherObj.getAcademicBackground());
		mClassType.setText(mTeacherObj.getCurriculum());
		String url = mTeacherObj.getAvatar();
		// Without a URL the avatar keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(url))
			mImageLoader.displayImage(url, mAvatar, options);
		isCollected = mTeacherObj.isStared();
		setRightOnclick(mTeacherObj.getId());
	}

	public void back(View view) {
		onBackPressed();
	}

	public void showimage(View view) {
		// 点击查看大图
		String _uri = mTeacherObj.getAvatar();
		Intent intent = new Intent(PerToPerDetailActivity.this,
				ImagePagerActivity.class);
		ArrayList<String> _data = new ArrayList<String>();
		_data.add(_uri);
		// A one-element list with index 0 opens the pager on the avatar.
		intent.putExtra("image_urls", _data);
		intent.putExtra("image_index", 0);
		startActivity(intent);

	}

	@Override
	public void onComplete(AbstractHttpRequestProcess request, Object result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A successful call is taken to mean the state has toggled.
				isCollected = !isCollected;
				if (isCollected)
					mRightBtn.setBackgroundResource(R.drawable.selectod);
				else
					mRightBtn.setBackgroundResource(R.drawable.uncollected);
				Intent _intent = new Intent();// 收藏成功，做特定的数据绑定
				_intent.putExtra("id", mTeacherObj.getId());
				_intent.putExtra("iscollected", isCollected);
				// The activity stays open; the last result set is what the caller receives when
				// the user leaves.
				setResult(Activity.RESULT_OK, _intent);
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request,
			BaseException e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On failure the favorite state and icon stay as they were.
				mDialog.dismiss();
			}
		});
	}
}
