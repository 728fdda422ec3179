package com.study.dian.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.NewsSitesTag;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

import java.util.ArrayList;

/**
 * 投稿: sends a site news article under one of the tags passed as extra "tags"
 * (ArrayList<NewsSitesTag>, absent while the tag list has not loaded). RESULT_OK on success.
 */
public class SendNewsActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

	private Spinner mTagSpinner;
	private EditText mTitleEdit;
	private EditText mContentEdit;
	private Button mSendBtn;

	private ArrayList<NewsSitesTag> mTags;
	private WaittingDialog mDialog;

	@Override
	protected int setContentViewResId() {
		return R.layout.send_news_layout;
	}

	@Override
	protected void initView() {
		mTitleView.setText("投稿");
		mTagSpinner = (Spinner) findViewById(R.id.tagSpinner);
		mTitleEdit = (EditText) findViewById(R.id.titleEdit);
		mContentEdit = (EditText) findViewById(R.id.contentEdit);
		mSendBtn = (Button) findViewById(R.id.send_btn);
		mSendBtn.setOnClickListener(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initData() {
		mTags = (ArrayList<NewsSitesTag>) getIntent().getSerializableExtra("tags");
		if (mTags == null) {
			mTags = new ArrayList<NewsSitesTag>();
		}
		ArrayList<String> names = new ArrayList<String>();
		for (NewsSitesTag tag : mTags) {
			names.add(tag.getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTagSpinner.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			send();
			break;
		}
	}

	private void send() {
		int position = mTagSpinner.getSelectedItemPosition();
		String title = mTitleEdit.getText().toString().trim();
		String content = mContentEdit.getText().toString().trim();
		if (position < 0 || position >= mTags.size()) {
			Toast.makeText(this, "请选择分类", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请输入标题", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
			return;
		}
		mSendBtn.setEnabled(false);
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "投稿中。。。");
		mDialog.show();
		DianDianContext.getInstance().getDemoApi().sendSiteNews(mTags.get(position).getId(),
				title, content, DianDianContext.getInstance().getUserFromCache().getToken(), this);
	}

	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onComplete(AbstractHttpRequestProcess request, Object result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				Toast.makeText(SendNewsActivity.this, "投稿成功", Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request, final BaseException e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				mSendBtn.setEnabled(true);
				Toast.makeText(SendNewsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}
}
