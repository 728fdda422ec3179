/*
 * Form screen that binds a watch device to the current user. bundleOnClick reads the ID, name and
 * password fields, rejects an empty ID or password, shows a waiting dialog, and sends addDevice
 * with the current user's token. onComplete and onFailure close that dialog on the UI thread and
 * report the outcome in a toast.
 */
package com.study.dian.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.UserObj;
import com.study.dian.model.watchDeviceObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

public class AddDeviceActivity extends BaseActivity implements ApiCallback{
	
	private EditText mDeviceId;
	private EditText mDeviceName;
	private EditText mDevicePwd;
	private Button mBundle;
	private WaittingDialog mDialog;
	
	@Override
	protected int setContentViewResId() {
		return R.layout.add_device_layout;
	}

	@Override
	protected void initView() {
		mDeviceId = (EditText) findViewById(R.id.deviceId);
		mDeviceName = (EditText) findViewById(R.id.deviceName);
		mDevicePwd = (EditText) findViewById(R.id.devicePwd);
		mBundle = (Button) findViewById(R.id.bundle);
		
		mTitleView.setText("添加设备");
	}

	@Override
	protected void initData() {
		
	}

	public void bundleOnClick(View view){
		String deviceIdStr = mDeviceId.getText().toString();
		String deviceNameStr = mDeviceName.getText().toString();
		String devicePwdStr = mDevicePwd.getText().toString();
		
		
		// The checks run ID first, then password, and the first empty field stops the request with
		// its own toast. The device name is never checked, so an empty name is sent as is.
		// TextUtils.isEmpty treats null and "" the same way.
		if(TextUtils.isEmpty(deviceIdStr)){
			Toast.makeText(this, "设备ID没有填写", 1000).show();
			return;
		}
		
		if(TextUtils.isEmpty(devicePwdStr)){
			Toast.makeText(this, "设备密码没有填写", 1000).show();
			return;
		}
		
		// The dialog is created before the request goes out, so whichever callback arrives has a
		// dialog to dismiss.
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,"绑定设备中。。。");
		if (mDialog != null && (!mDialog.isShowing())) {
			mDialog.show();
		}
		
		// The token comes from the current user; the request cannot be built if no user is set.
		UserObj user = DianDianContext.getInstance().getCurrentUser();
		DianDianContext.getInstance().getDemoApi().addDevice(user.getToken(), this, deviceNameStr, deviceIdStr, devicePwdStr);
		
	}
	
	@Override
	public void onComplete(AbstractHttpRequestProcess httpRequest,
			Object object) {
			watchDeviceObj device = (watchDeviceObj) object;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Dismissing and then nulling the field means a second callback for the same
					// attempt skips the dismissal.
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					Toast.makeText(AddDeviceActivity.this, "添加设备成功", 1000).show();
				}
			});
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess httpRequest,
			BaseException excp) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Mirrors onComplete: the dialog is closed first, then a fixed failure message is
				// shown whatever the exception says.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				Toast.makeText(AddDeviceActivity.this, "添加设备失败", 1000).show();
			
			}
		});
		
	}

	public void back(View view) {
		this.onBackPressed();
	}

}
