/*
 * Reuses SendNotification's form, validation, dialog, callbacks and RESULT_OK, with its own
 * layout, title and success text. It adds a tag spinner. send refuses to go on without a valid
 * tag, and post sends the chosen tag's id to sendSiteNews instead of posting a notification.
 */
package com.study.dian.activity;

import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.NewsSitesTag;

import java.util.ArrayList;

/**
 * 投稿: sends a site news article under one of the tags passed as extra "tags"
 * (ArrayList<NewsSitesTag>, absent while the tag list has not loaded), with SendNotification's form.
 * RESULT_OK on success.
 */
public class SendNewsActivity extends SendNotification {

	private Spinner mTagSpinner;
	private ArrayList<NewsSitesTag> mTags;

	@Override
	protected int setContentViewResId() {
		return R.layout.send_news_layout;
	}

	@Override
	protected void initView() {
		// super.initView runs first to find the shared views and set the send listener, so this
		// layout must contain those ids.
		super.initView();
		mTitleView.setText("投稿");
		mDoneText = "投稿成功";
		mTagSpinner = (Spinner) findViewById(R.id.tagSpinner);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initData() {
		mTags = (ArrayList<NewsSitesTag>) getIntent().getSerializableExtra("tags");
		if (mTags == null) {
			// Without tags the spinner is empty and send always stops at the tag check.
			mTags = new ArrayList<NewsSitesTag>();
		}
		ArrayList<String> names = new ArrayList<String>();
		for (NewsSitesTag tag : mTags) {
			// Names are built in mTags order, so spinner position i stands for mTags.get(i).
			names.add(tag.getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTagSpinner.setAdapter(adapter);
	}

	@Override
	protected void send() {
		int position = mTagSpinner.getSelectedItemPosition();
		// An empty spinner reports position -1, which is caught here before the dialog appears.
		if (position < 0 || position >= mTags.size()) {
			Toast.makeText(this, "请选择分类", Toast.LENGTH_LONG).show();
			return;
		}
		super.send();
	}

	@Override
	protected void post(String title, String content) {
		// This runs only after send's check, so the selected position indexes mTags.
		DianDianContext.getInstance().getDemoApi().sendSiteNews(
				mTags.get(mTagSpinner.getSelectedItemPosition()).getId(), title, content,
				DianDianContext.getInstance().getUserFromCache().getToken(), this);
	}
}
