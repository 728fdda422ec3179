/*
 * Runs password recovery in two steps. A verification fragment is shown first. Once verification
 * succeeds, a new-password fragment is added in the same container. When the new password is set,
 * the screen closes with RESULT_OK.
 */
package com.study.dian.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.fragment.getpassfragments.GetBackPassFragment;
import com.study.dian.fragment.getpassfragments.GetBackPassListener;
import com.study.dian.fragment.getpassfragments.GetVerificationFragment;

/**
 * 找回密码
 */

public class GetBackPassActivity extends BaseActivity implements
		GetBackPassListener {

	private FragmentManager mFm;

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_getbackpass;
	}

	@Override
	protected void initView() {

		mFm = getSupportFragmentManager();
		FragmentTransaction tx = mFm.beginTransaction();
		tx.add(R.id.id_content, new GetVerificationFragment(), "ONE");// 用R.id.id_content替代，容器
		tx.commit();
	}

	@Override
	protected void initData() {
	}

	

	@Override
	public void getVerSuccess() {
		mFm = getSupportFragmentManager();
		FragmentTransaction tx = mFm.beginTransaction();
		// Added to the same container rather than replacing, so the verification fragment stays
		// beneath it.
		tx.add(R.id.id_content, new GetBackPassFragment(), "two");// 用R.id.id_content替代，容器
		tx.commit();
	}

	@Override
	public void getBackPassSuccess() {
		Toast.makeText(this, "密码设置成功", Toast.LENGTH_LONG).show();
		setResult(RESULT_OK);
		finish();
	}
	public void back(View view){
		finish();
	}
}
