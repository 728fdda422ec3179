package com.study.dian.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.study.dian.R;
import com.study.dian.fragment.SchoolTouchFragment;
import com.study.dian.view.TabView;

/**
 * The home screen: SchoolTouchFragment above the tab bar.
 */
public class MainActivity extends BaseActivity implements TabView.TabChooser {
	private TabView mTabView;
	private Fragment mSchoolTouchFragment;

	@Override
	protected int setContentViewResId() {
		return R.layout.main_layout;
	}

	@Override
	protected void initView() {
		mTabView = (TabView) findViewById(R.id.tab_view);
		mTabView.setTabChooser(this);
	}

	@Override
	protected void initData() {
		mTabView.onClickAtIndex(0);
	}

	@Override
	public void chooseAtIndex(int index) {
		switch (index) {
		case 0:
			if (mSchoolTouchFragment == null) {
				mSchoolTouchFragment = new SchoolTouchFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mSchoolTouchFragment)
						.commit();
			}
			break;
		case 1:
			startActivity(new Intent(this, AddFriendActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, DianDianQuanActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, PersonSettingActivity.class));
			break;
		}
	}
}
