/*
 * A tab made of a title and an icon. When tapped, it switches both to their selected look and then
 * tells its parent TabView, which resets the other tabs and reports the choice. TabView supplies
 * the icon and color pairs, and the title and icon children are found after inflation.
 */
package com.study.dian.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.study.dian.R;

public class TabItem extends LinearLayout implements OnClickListener {
	private Context mContext;
	private Drawable mIconUnSelected;
	private Drawable mIconSelected;

	public boolean isSelect = false;

	public void setSelectedResource(Drawable iconSelected,
			int titleColorSelectId) {
		this.mIconSelected = iconSelected;
		this.mTitleColorSelected = titleColorSelectId;
	}

	public void setUnSelectedResource(Drawable iconUnSelected,
			int titleColorUnSelectId) {
		this.mIconUnSelected = iconUnSelected;
		this.mTitleColorUnSelected = titleColorUnSelectId;
	}

	/**
	 * Hold color resource ids, resolved through getColor each time the state changes.
	 */
	private int mTitleColorUnSelected;
	private int mTitleColorSelected;

	private TextView mTitle;
	private ImageView mImageView;

	public TabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	public TabItem(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();

		mTitle = (TextView) findViewById(R.id.title);
		mImageView = (ImageView) findViewById(R.id.icon);
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		mTitle.setTextColor(mContext.getResources().getColor(
				mTitleColorSelected));
		mImageView.setImageDrawable(mIconSelected);
		isSelect = true;
		// The parent must be a TabView, or this cast fails.
		TabView tabView = (TabView) this.getParent();
		tabView.onClickTabItem(this.getId());
	}

	/**
	 * Called by TabView on every tab other than the one tapped.
	 */
	public void recoverNormalState() {
		mTitle.setTextColor(mContext.getResources().getColor(
				mTitleColorUnSelected));
		mImageView.setImageDrawable(mIconUnSelected);
		isSelect = false;
	}

}
