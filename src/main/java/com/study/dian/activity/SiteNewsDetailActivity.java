/*
 * Shows one news item passed in the intent under the key "obj". initData writes its body, title
 * and formatted creation time into the views that initView looks up, so initView has to run first.
 * A long press on the body opens a dialog whose only button copies the body text to the clipboard.
 */
package com.study.dian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.SitNewsObj;
import com.study.dian.util.TimeFormater;

/**
 * 校园点点 详情
 */
public class SiteNewsDetailActivity extends BaseActivity {

	private TextView mTime;
	private TextView mTitle;
	private TextView mContent;
	private TextView mContentTitle;

	@Override
	protected int setContentViewResId() {
		return R.layout.site_news_detail_layout;
	}

	@Override
	protected void initView() {
		mTime = (TextView) findViewById(R.id.time);
		mTitle = (TextView) findViewById(R.id.title);
		mContent = (TextView) findViewById(R.id.content);
		mTitleView.setText("点点陪伴详情");
		mContentTitle = (TextView) findViewById(R.id.contenttitle);
		mContent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Returning true consumes the long press so no further click handling follows it.
				showCopyOrDelDialong();
				return true;
			}
		});
	}

	/**
	 * 显示复制对话框
	 * 
	 */
	public void showCopyOrDelDialong() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("点点操作");
		builder.setNegativeButton("复制", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Copies whatever the body view currently shows, which is the body set in
				// initData.
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(mContent.getText());
				Toast.makeText(SiteNewsDetailActivity.this, "已复制到剪切板", Toast.LENGTH_LONG).show();
			}
		});
		builder.show();

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		SitNewsObj news = (SitNewsObj) intent.getExtras().getParcelable("obj");
		mContent.setText(news.getBody());
		mContentTitle.setText(news.getTitle());
		// An empty or null creation time is replaced by "0" before formatting, so the formatter
		// always receives a value.
		mTime.setText(TimeFormater.formatLongStrToTimeStr(TextUtils.isEmpty(news
				.getCreated_at()) ? "0" : news.getCreated_at()));
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		onBackPressed();
	}
}
