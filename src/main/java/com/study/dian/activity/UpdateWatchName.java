/*
 * Edits a watch's name and number: initData takes the watch id and current name from the launching
 * intent and prefills the name field, update checks both fields, shows a waiting dialog and sends
 * the change with the current user's token, and the two callbacks switch to the UI thread to
 * dismiss that dialog, closing the screen on success and staying open on failure.
 */
package com.study.dian.activity;

import android.view.View;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.UserObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.study.dian.view.CancelEditText;

public class UpdateWatchName extends BaseActivity implements ApiCallback {
	/**
	 * Watch id from the "watchid" extra, sent unchanged with the update.
	 */
	private String mId;
	private CancelEditText mInputNameEdit, mInputTelEdit;
	private WaittingDialog mDialog;

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_updatewatchname;
	}

	@Override
	protected void initView() {
		mInputNameEdit = (CancelEditText) findViewById(R.id.input_name);
		mInputTelEdit = (CancelEditText) findViewById(R.id.input_tel);
	}

	@Override
	protected void initData() {
		mId = getIntent().getStringExtra("watchid");
		String name = getIntent().getStringExtra("watchname");
		mTitleView.setText(name);
		mInputNameEdit.setText(name);

	}

	public void back(View v) {
		finish();
	}

	public void update(View v) {
		// The dialog is built before validation, so a rejected input leaves it created but never
		// shown.
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "修改中。。。");
		String name = mInputNameEdit.getText().toString();
		String tel = mInputTelEdit.getText().toString();
		// Only an exact empty string is rejected; whitespace-only input passes.
		if ("".equals(name)) {
			Toast.makeText(this, "请输入手表名称", Toast.LENGTH_LONG).show();
			return;
		}
		if ("".equals(tel)) {
			Toast.makeText(this, "请输入手表号码", Toast.LENGTH_LONG).show();
			return;
		}
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		UserObj userinfo = DianDianContext.getInstance().getCurrentUser();
		DianDianContext.getInstance().getDemoApi().updateWatchName(userinfo.getToken(), mId, name, tel, this);
	}

	@Override
	public void onComplete(AbstractHttpRequestProcess request, Object data) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// update always assigns mDialog before sending the request, so it is set when this
				// runs.
				mDialog.dismiss();
				Toast.makeText(UpdateWatchName.this, "操作成功", Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request,
			BaseException error) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mDialog.dismiss();
				Toast.makeText(UpdateWatchName.this, "操作失败", Toast.LENGTH_LONG).show();
			}
		});

	}

}
