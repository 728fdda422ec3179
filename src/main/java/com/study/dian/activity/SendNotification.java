/*
 * Form for posting a title and content. send trims and checks both fields, disables the button,
 * shows a dialog and calls post. SendNewsActivity overrides post to change only the request made.
 * This activity is the request's ApiCallback. Success toasts mDoneText, sets RESULT_OK and
 * finishes; failure re-enables the button so the user can try again.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

/**
 * 发布通知: posts a notification to a class (extra type "1") or a school (type "0"), whose id and
 * name come as extras "id" and "name". On success the result is RESULT_OK so the list reloads.
 */
public class SendNotification extends BaseActivity implements View.OnClickListener, ApiCallback {

	private TextView mNameTxt;
	private EditText mTitleEdit;
	private EditText mContentEdit;
	private Button mSendBtn;

	/**
	 * Copied from the extras and passed to the API unchanged; they are null when the extras are
	 * missing.
	 */
	private String mType;
	private String mId;
	private WaittingDialog mDialog;
	/** What the success toast calls the sending. */
	protected String mDoneText = "发布成功";

	@Override
	protected int setContentViewResId() {
		return R.layout.send_notification_layout;
	}

	@Override
	protected void initView() {
		mNameTxt = (TextView) findViewById(R.id.name);
		mTitleEdit = (EditText) findViewById(R.id.titleEdit);
		mContentEdit = (EditText) findViewById(R.id.contentEdit);
		mSendBtn = (Button) findViewById(R.id.send_btn);
		mSendBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		mType = intent.getStringExtra("type");
		mId = intent.getStringExtra("id");
		String name = intent.getStringExtra("name");
		// Any type other than "0", a missing one included, gets the class title.
		mTitleView.setText("0".equals(mType) ? "发布校园通知" : "发布班级通知");
		mNameTxt.setText(name == null ? "" : "发布到：" + name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			send();
			break;
		}
	}

	protected void send() {
		String title = mTitleEdit.getText().toString().trim();
		String content = mContentEdit.getText().toString().trim();
		// The text was trimmed, so a field of only spaces counts as empty.
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请输入标题", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
			return;
		}
		// The button stays disabled until a failure, so a double tap cannot send twice; on success
		// the screen closes instead.
		mSendBtn.setEnabled(false);
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "发布中。。。");
		mDialog.show();
		post(title, content);
	}

	protected void post(String title, String content) {
		// The token comes from the user saved in preferences at the moment of sending; the last
		// argument is always an empty string.
		DianDianContext.getInstance().getDemoApi().sendNotifition(this,
				DianDianContext.getInstance().getUserFromCache().getToken(), title, content, mType,
				mId, "");
	}

	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onComplete(AbstractHttpRequestProcess request, Object result) {
		// API callbacks are moved to the UI thread before touching the dialog, toasts or button.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					// Nulling the dialog makes a repeat callback skip the dismiss.
					mDialog = null;
				}
				Toast.makeText(SendNotification.this, mDoneText, Toast.LENGTH_LONG).show();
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
				Toast.makeText(SendNotification.this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}
}
