/*
 * Checks when the pull-to-refresh list fires its refresh callbacks, and provides touch helpers
 * that the screen tests import. Each test starts from a 30-row list in BOTH mode, whose listener
 * counts pull-downs in mDowns and pull-ups in mUps. Gestures are synthetic MotionEvents dispatched
 * to the list. The main looper is idled before and after each gesture, so layout and refresh
 * handling have settled before the counts are read.
 */
package com.study.dian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.studycirclelistviewlibrary.listview.PullToRefreshBase;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The branches of the pull-to-refresh list the screens rest on; its helpers drive it for the screen tests too. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
	private PullToRefreshListView mList;
	/**
	 * Callback counts, compared after each gesture.
	 */
	private int mDowns, mUps;

	@Before
	public void showThirtyRows() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Created in code without attributes and set as the content view, so it is laid out at the
		// window's size.
		mList = new PullToRefreshListView(a, null);
		a.setContentView(mList);
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			rows.add("row " + i);
		}
		mList.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, rows));
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> v) {
				mDowns++;
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> v) {
				mUps++;
			}
		});
	}

	@Test
	public void aPullDownAtTheTopRefreshesOnceUntilComplete() {
		// A 60 dp drag triggers nothing, while the 130 dp drags used by pullDown and pullUp do.
		drag(mList, 5, 5 + 60 * dp(mList));
		assertEquals("a short pull is no refresh", 0, mDowns);
		pullDown(mList);
		// The second pull arrives while the first refresh is still running, so it is ignored until
		// onRefreshComplete.
		pullDown(mList);
		assertEquals("no second pull while refreshing", 1, mDowns);
		mList.onRefreshComplete();
		pullDown(mList);
		assertEquals(2, mDowns);
		assertEquals(0, mUps);
	}

	@Test
	public void aPullUpRefreshesOnlyAtTheBottomAndOnlyWhenTheModeAllows() {
		// With the list still at its top, an upward drag scrolls the list and counts as no
		// pull-up.
		drag(mList, mList.getHeight() - 5, mList.getHeight() - 5 - 130 * dp(mList));
		assertEquals("the top rows show: no pull up", 0, mUps);
		pullUp(mList);
		assertEquals(1, mUps);
		mList.onRefreshComplete();
		drag(mList, 5, 5 + 130 * dp(mList));
		assertEquals("the last rows show: no pull down", 0, mDowns);
		// PULL_FROM_START removes the pull-up end, so a pull up is ignored even at the bottom.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullUp(mList);
		assertEquals(1, mUps);
	}

	/**
	 * Pixels per dp, so gesture lengths scale with screen density.
	 */
	static float dp(View v) {
		return v.getResources().getDisplayMetrics().density;
	}

	static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put down at fromY, moved to toY in two steps and lifted there. */
	static void drag(View v, float fromY, float toY) {
		settle();
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		// Gives y for the down, two moves (halfway, then the end) and the up at the end, 20 ms
		// apart, all at the horizontal middle. For example, dragging from 5 to 135 gives 5, 70,
		// 135 and 135.
		float[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		settle();
	}

	/** Scrolls to the first row and pulls the list down, far enough to refresh. */
	public static void pullDown(PullToRefreshListView v) {
		// The list must be at its first row for a pull down to count.
		v.getRefreshableView().setSelection(0);
		drag(v, 5, 5 + 130 * dp(v));
	}

	/** Scrolls to the last row and pulls the list up, far enough to refresh. */
	public static void pullUp(PullToRefreshListView v) {
		ListView list = v.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		settle();
		drag(v, v.getHeight() - 5, v.getHeight() - 5 - 130 * dp(v));
	}
}
