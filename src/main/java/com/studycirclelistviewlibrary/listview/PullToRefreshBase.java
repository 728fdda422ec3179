package com.studycirclelistviewlibrary.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding one refreshable view. A drag down while the view is at its top calls
 * onPullDownToRefresh, a drag up while it is at its bottom calls onPullUpToRefresh, each only if the
 * mode allows that end. Until onRefreshComplete no further pull is taken.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	// The content follows the finger at half the distance.
	static final float FRICTION = 2.0f;
	// Distance (dp, after friction) the content must be pulled before a release refreshes.
	static final int REFRESH_DISTANCE_DP = 50;

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	// The label row shown above the content while it is pulled down or refreshing.
	protected TextView mHeaderLabel;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing = false;

	private int mTouchSlop;
	private int mRefreshDistance;
	private float mInitialY;
	private boolean mIsBeingDragged = false;
	private boolean mPullFromStart = true;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) (REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density + 0.5f);

		mHeaderLabel = new TextView(context);
		mHeaderLabel.setGravity(Gravity.CENTER);
		int padding = mRefreshDistance / 4;
		mHeaderLabel.setPadding(0, padding, 0, padding);
		mHeaderLabel.setText("下拉刷新");
		mHeaderLabel.setVisibility(View.GONE);

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/** Builds the inner view; mHeaderLabel already exists when this runs. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the inner view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the inner view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** Ends the current refresh; a call while not refreshing changes nothing. */
	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			resetPull();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfReady(event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// A release far enough from the down point with no move in between is still a pull.
			// The intercepted UP never reaches onTouchEvent, so the release is handled here.
			if (!mIsBeingDragged && startDragIfReady(event.getY())) {
				release(event.getY());
				return true;
			}
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when the inner view did not take the down, e.g. outside its rows.
			mInitialY = event.getY();
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged || startDragIfReady(event.getY())) {
				pull(event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged || startDragIfReady(event.getY())) {
				release(event.getY());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				resetPull();
			}
			return true;
		}
		return false;
	}

	private boolean startDragIfReady(float y) {
		float dy = y - mInitialY;
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPullFromStart = true;
			mIsBeingDragged = true;
		} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPullFromStart = false;
			mIsBeingDragged = true;
		}
		return mIsBeingDragged;
	}

	private int pullDistance(float y) {
		float dy = y - mInitialY;
		// Only the direction the drag started in counts; going back past the start is no pull.
		dy = mPullFromStart ? Math.max(0, dy) : Math.max(0, -dy);
		return Math.round(dy / FRICTION);
	}

	private void pull(float y) {
		int distance = pullDistance(y);
		if (mPullFromStart) {
			mHeaderLabel.setText(distance >= mRefreshDistance ? "松开刷新" : "下拉刷新");
			mHeaderLabel.setVisibility(View.VISIBLE);
			scrollTo(0, -distance);
		} else {
			scrollTo(0, distance);
		}
	}

	private void release(float y) {
		mIsBeingDragged = false;
		boolean refresh = pullDistance(y) >= mRefreshDistance && mOnRefreshListener2 != null;
		if (!refresh) {
			resetPull();
			return;
		}
		mRefreshing = true;
		scrollTo(0, 0);
		if (mPullFromStart) {
			mHeaderLabel.setText("正在刷新...");
			mHeaderLabel.setVisibility(View.VISIBLE);
			mOnRefreshListener2.onPullDownToRefresh(this);
		} else {
			mHeaderLabel.setVisibility(View.GONE);
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}

	private void resetPull() {
		scrollTo(0, 0);
		mHeaderLabel.setText("下拉刷新");
		mHeaderLabel.setVisibility(View.GONE);
	}
}
