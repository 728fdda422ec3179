/*
 * The home screen hosts the tab pages. TabView reports choices through chooseAtIndex, which
 * creates a tab's fragment on first use and keeps it in a field. showFragment then hides every
 * other added page instead of replacing it, so each page keeps its state between switches. Index 2
 * has no page and opens DianDianQuanActivity instead.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.study.dian.R;
import com.study.dian.fragment.ConstantsFragment;
import com.study.dian.fragment.MyFragment;
import com.study.dian.fragment.SchoolTouchFragment;
import com.study.dian.view.TabView;

/**
 * The home screen: the page of the chosen tab (SchoolTouchFragment, ConstantsFragment or MyFragment)
 * above the tab bar.
 */
public class MainActivity extends BaseActivity implements TabView.TabChooser {
	private TabView mTabView;
	private Fragment mSchoolTouchFragment;
	private Fragment mConstantsFragment;
	private Fragment mMyFragment;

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
			}
			showFragment(mSchoolTouchFragment);
			break;
		case 1:
			if (mConstantsFragment == null) {
				mConstantsFragment = new ConstantsFragment();
			}
			showFragment(mConstantsFragment);
			break;
		case 2:
			// The current page stays shown beneath the opened activity.
			startActivity(new Intent(this, DianDianQuanActivity.class));
			break;
		case 3:
			if (mMyFragment == null) {
				mMyFragment = new MyFragment();
			}
			showFragment(mMyFragment);
			break;
		}
	}

	/** Shows the page of a tab (added the first time) and hides the others. */
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Null entries are tabs never opened and are skipped below.
		Fragment[] pages = { mSchoolTouchFragment, mConstantsFragment, mMyFragment };
		for (Fragment page : pages) {
			if (page != null && page != fragment && page.isAdded()) {
				transaction.hide(page);
			}
		}
		// The first time, the page is added into the container; after that it is only shown.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.fragment_container, fragment);
		}
		transaction.commit();
		// Running the commit now makes isAdded true at once, so a quick second tap shows the
		// fragment rather than adding it again, which FragmentTransaction would reject.
		getSupportFragmentManager().executePendingTransactions();
	}
}
