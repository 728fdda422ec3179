/*
 * Registers a new account with a phone number, password and six-character verification code.
 * getCode checks the number with isPhone, requests a code and runs a 30-second countdown on the
 * code button through mHandler. rigister checks the agreement tick and the form fields before
 * calling register on the API with this activity as callback. onComplete tells the two requests
 * apart by comparing against mGetCodeRequest, and only the registration reply returns the number
 * and password to the caller as RESULT_OK.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.StatusObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.study.dian.view.CancelEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

	private static final String TAG = "RegisterActivity";

	private CancelEditText mInputNumberEdit, mInputPassWordEdit, mRepeatPassWordEdit;

	private AbstractHttpRequestProcess<StatusObj> httpRequest;
	private AbstractHttpRequestProcess<StatusObj> mGetCodeRequest;

	private WaittingDialog mDialog;

	private Button mRegister_btn;

	private TextView mGetcodebtn;

	private ImageView mSelecticon;

	/**
	 * Toggled by the agreement icon; registration is refused while it is false.
	 */
	private boolean isSelected = false;

	private Handler mHandler;

	@Override
	protected int setContentViewResId() {
		return R.layout.register_layout;
	}

	@Override
	protected void initView() {
		mInputNumberEdit = (CancelEditText) findViewById(R.id.input_number);
		mInputPassWordEdit = (CancelEditText) findViewById(R.id.input_password);
		mRepeatPassWordEdit = (CancelEditText) findViewById(R.id.repeat_password);
		mSelecticon = (ImageView) findViewById(R.id.selecticon);

		mRegister_btn = (Button) findViewById(R.id.register_btn);
		mGetcodebtn = (TextView) findViewById(R.id.getcodebtn);

		mTitleView.setText("注册");
	}

	public void back(View view){
		this.finish();
	}

	@Override
	protected void initData() {
		mRegister_btn.setOnClickListener(this);
		mSelecticon.setOnClickListener(this);
		mGetcodebtn.setOnClickListener(this);
		// Receives the remaining seconds as msg.what from the countdown thread in getCode; at 0
		// the text is reset and the button, disabled when getCode started, is re-enabled.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mGetcodebtn.setText(msg.what + " 秒");
				if (msg.what <= 0) {
					mGetcodebtn.setText("发送验证码");
					mGetcodebtn.setEnabled(true);
				}
			}
		};
	}

	/**
	 * 注册。
	 */
	private void rigister() {
		// Fields are checked in the order code, phone, password length, password match, and only
		// the first failure is reported; the phone check here tests length 11 only, not isPhone.
		if (!isSelected) {
			Toast.makeText(this, "阅读注册协议后请，请勾选已读状态", Toast.LENGTH_LONG).show();
		} else {
			mDialog = new WaittingDialog(this,
					R.style.CustomDialogStyle, "注册中。。。");
			String telnumber = mInputNumberEdit.getText().toString();
			final String password = mInputPassWordEdit.getText().toString();
			final String repeatpassword = mRepeatPassWordEdit.getText().toString();
			TextView input_verText = (TextView) findViewById(R.id.verificationcode);
			final String input_ver = input_verText.getText().toString();
			//判断验证码有6位
			if (input_ver.isEmpty() || input_ver.length() !=6){
				Toast.makeText(this,"请正确输入验证码",Toast.LENGTH_LONG).show();
			}else if(("".equals(telnumber)) || telnumber.length() != 11) {
				Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_LONG).show();
			} else if ("".equals(password) || password.length() < 6) {
				Toast.makeText(this, "请填入六位或以上密码", Toast.LENGTH_LONG).show();
			} else if (!password.equals(repeatpassword)) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
			} else {
				// mDialog is created before validation but shown only once every check passes.
				if (mDialog != null && !mDialog.isShowing()) {
					mDialog.show();
				}
				DianDianContext.getInstance()
						.getDemoApi().register(input_ver, telnumber, password, RegisterActivity.this);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.selecticon:
				if (isSelected) {
					mSelecticon.setImageResource(R.drawable.unselect);
				} else {
					mSelecticon.setImageResource(R.drawable.selected);
				}
				isSelected = !isSelected;
				break;
			case R.id.register_btn:
				rigister();
				break;
			case R.id.getcodebtn:
				getCode();
				break;
		}
	}

	@Override
	public void onComplete(final AbstractHttpRequestProcess request, final Object obj) {
		final StatusObj statusObj = (StatusObj) obj;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				// The verification request also reports here and only dismisses the dialog; any
				// other request is treated as a successful registration.
				if (mGetCodeRequest != request) {
					Toast.makeText(RegisterActivity.this, "注册成功", 1000)
							.show();
					// The typed number and password are returned so the caller can fill in its own
					// fields.
					Intent in = new Intent();
					in.putExtra("telnumber", mInputNumberEdit.getText().toString());
					in.putExtra("password", mInputPassWordEdit.getText().toString());
					setResult(RESULT_OK, in);
					finish();
				}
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
				Toast.makeText(RegisterActivity.this, e.getMessage(), 1000)
						.show();
			}
		});

	}


	public void policy(View view){
		Intent intent = new Intent(this,SchoolClassNotificationDetailActivity.class);
		intent.putExtra("url","http://admin.campus-app.example/policy");
		intent.putExtra("type","policy");
		startActivity(intent);
	}

	/**
	 * Accepts exactly 11 digits starting with 1 followed by 3, 5 or 8; for example 13812345678
	 * passes and 17012345678 fails at the second digit.
	 */
	public static boolean isPhone(String phone) {
		Pattern pattern = Pattern
				.compile("^1[358][0-9]{9}$");
		boolean isPhone = false;
		if (phone.length() == 11) {
			Matcher matcher = pattern.matcher(phone);
			isPhone = matcher.matches();
		} else {
			isPhone = false;
		}
		return isPhone;
	}

	private void getCode() {
		// Disabled at once against repeat taps; it is re-enabled immediately on an invalid number,
		// otherwise by the handler when the countdown reaches 0.
		mGetcodebtn.setEnabled(false);
		TextView inputTeltext = (TextView) findViewById(R.id.input_number);
		String rig_tel_num = inputTeltext.getText().toString();
		if (!isPhone(rig_tel_num)) {
			Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_LONG).show();
			mGetcodebtn.setEnabled(true);
		} else {
			// 倒计时30秒后恢复按钮
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Sleeps one second before each message, so the button shows 30 after one
					// second and 0 after 31 seconds; the loop ends early if the activity is
					// destroyed or the thread is interrupted.
					int i = 30;
					while (!isDestroyed()) {
						try {
							Thread.sleep(1000);
							mHandler.sendEmptyMessage(i);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
						if (--i < 0) {
							break;
						}
					}
				}
			}).start();
			// Kept so onComplete can recognize this reply and not mistake it for a registration.
			mGetCodeRequest = DianDianContext.getInstance()
					.getDemoApi().getVerification(rig_tel_num, this);
		}
	}

}
