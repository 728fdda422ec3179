/*
 * Registers itself with MyApplication on view setup and returns 0 as its content layout id.
 */
package com.study.dian.activity;

public class FindSpecialtyClassActivity extends BaseActivity {

	@Override
	protected int setContentViewResId() {
		return 0;
	}

	@Override
	protected void initView() {
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initData() {

	}
}
