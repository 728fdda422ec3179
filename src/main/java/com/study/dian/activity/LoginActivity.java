/*
 * Login screen. initData fills phone and password from preferences and may log in at once. login
 * shows a waiting dialog and calls the API with this activity as callback. On success the user,
 * credentials and autoflag are saved, then the user is sent either to AreaListActivity, when no
 * area is stored, or to MainActivity. onActivityResult continues to the main screen once an area
 * exists, and fills in the fields with what registration returns.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.UserObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.study.dian.view.CancelEditText;

/**
 * The launcher: logs in with phone and password, by itself when the password was saved (autoflag 1 in
 * the prefs file "auto") and the extra isAuto is not false.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ApiCallback {
	/**
	 * These request codes tell apart the results that arrive in onActivityResult.
	 */
	private static final int REQUEST_REGISTER = 1;
	private static final int REQUEST_GETBACKPASS = 2;
	private static final int REQUEST_AREA = 3;

	private CancelEditText mInputNumberEdit, mInputPassWordEdit;
	private Button mLoginBtn;
	private TextView mRegisterText, mForgetPassText;
	private WaittingDialog mDialog;

	@Override
	protected int setContentViewResId() {
		return R.layout.login_layout;
	}

	@Override
	protected void initView() {
		mInputNumberEdit = (CancelEditText) findViewById(R.id.input_number);
		mInputPassWordEdit = (CancelEditText) findViewById(R.id.input_password);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mRegisterText = (TextView) findViewById(R.id.register);
		mForgetPassText = (TextView) findViewById(R.id.forget_pass);
		mTitleView.setText("登录");
	}

	@Override
	protected void initData() {
		mLoginBtn.setOnClickListener(this);
		mRegisterText.setOnClickListener(this);
		mForgetPassText.setOnClickListener(this);
		SharedPreferences sp = DianDianContext.getInstance().getSharedPreferences();
		mInputNumberEdit.setText(sp.getString("phone", ""));
		String password = sp.getString("password", "");
		mInputPassWordEdit.setText(password);
		// A missing extra counts as true. All three conditions must hold, so an empty saved
		// password never logs in by itself.
		boolean isAuto = getIntent().getBooleanExtra("isAuto", true);
		if (isAuto && getSharedPreferences("auto", MODE_PRIVATE).getInt("autoflag", 0) == 1 && password.length() > 0) {
			login();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.register:
			startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
			break;
		case R.id.forget_pass:
			startActivityForResult(new Intent(this, GetBackPassActivity.class), REQUEST_GETBACKPASS);
			break;
		}
	}

	private void login() {
		// A new dialog is made for each attempt; both callbacks dismiss it.
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "登录中。。。");
		mDialog.show();
		DianDianContext.getInstance().getDemoApi().login(mInputNumberEdit.getText().toString(),
				mInputPassWordEdit.getText().toString(), this);
	}

	@Override
	public void onComplete(AbstractHttpRequestProcess request, final Object obj) {
		// runOnUiThread runs the block on the UI thread, so the dialog and views are touched only
		// there whatever thread the callback came on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.dismiss();
				DianDianContext context = DianDianContext.getInstance();
				// The login result is cast to UserObj and stored in memory and preferences before
				// anything else.
				context.setCurrentUser((UserObj) obj);
				context.getSharedPreferences().edit().putString("phone", mInputNumberEdit.getText().toString())
						.putString("password", mInputPassWordEdit.getText().toString()).commit();
				// autoflag is set to 1 only here, after a successful login, so the next launch can
				// log in without a tap.
				getSharedPreferences("auto", MODE_PRIVATE).edit().putInt("autoflag", 1).commit();
				// With no stored area, the area chooser opens with isLogin true, and its return is
				// handled under REQUEST_AREA.
				if (context.getCurrentArea() == null) {
					Intent intent = new Intent(LoginActivity.this, AreaListActivity.class);
					intent.putExtra("isLogin", true);
					startActivityForResult(intent, REQUEST_AREA);
				} else {
					toMain();
				}
			}
		});
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request, final BaseException e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.dismiss();
				Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void toMain() {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes the login screen, so Back from MainActivity does not return to it.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored: the app moves on only if an area was actually saved,
		// otherwise it stays on this screen.
		if (requestCode == REQUEST_AREA && DianDianContext.getInstance().getCurrentArea() != null) {
			toMain();
		} else if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			// A successful registration fills in the phone and password, but does not log in.
			mInputNumberEdit.setText(data.getStringExtra("telnumber"));
			mInputPassWordEdit.setText(data.getStringExtra("password"));
		}
	}
}
