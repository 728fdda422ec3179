/*
 * A row of TabItem children that keeps one tab selected at a time. After inflation, each tab gets
 * its selected and unselected icons from two drawable arrays. A tap on a tab, or onClickAtIndex,
 * ends in onClickTabItem, which resets the other tabs and passes the chosen index to the
 * TabChooser.
 */
package com.study.dian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.study.dian.R;

public class TabView extends LinearLayout {

	private TabChooser mTabChooser;
	public interface TabChooser {
		void chooseAtIndex(int index);
	}

	public void setTabChooser(TabChooser tabChooser) {
		this.mTabChooser = tabChooser;
	}
	
	private Context mContext;
	public TabView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int count = this.getChildCount();
		
		TypedArray selectTa = this.getResources().obtainTypedArray(R.array.tab_icon_selected_res);
		Drawable[] selected = new Drawable[selectTa.length()];
		for (int i = 0; i < selected.length; i++) {
			selected[i] = selectTa.getDrawable(i);
		}
		selectTa.recycle();
		
		TypedArray unSelectTa = this.getResources().obtainTypedArray(R.array.tab_icon_unselected_res);
		Drawable[] unSelected = new Drawable[unSelectTa.length()];
		for (int i = 0; i < unSelected.length; i++) {
			unSelected[i] = unSelectTa.getDrawable(i);
		}
		unSelectTa.recycle();
		
		// Each child takes the drawable at its own position, so both arrays need at least as many
		// entries as there are children.
		for (int position = 0; position < count; position ++) {
			TabItem tabItem = (TabItem) this.getChildAt(position);
			tabItem.setSelectedResource(selected[position],R.color.tab_text_selected);
			tabItem.setUnSelectedResource(unSelected[position],R.color.tab_text_normal);
		}
	}


	public void onClickTabItem(int id) {
		TabItem tabItem;
		int count = this.getChildCount();
		for(int index = 0; index < count; index ++) {
			tabItem = (TabItem) this.getChildAt(index);
			if (id != tabItem.getId()) {
				tabItem.recoverNormalState();
			} else {
				// The chooser must be set before the first tap. With four tabs and the third
				// tapped, tabs 0, 1 and 3 are reset and chooseAtIndex(2) is called.
				mTabChooser.chooseAtIndex(index);
			}
		}
	}
	
	public void onClickAtIndex(int index) {
		TabItem tabItem = (TabItem)this.getChildAt(index);
		// performClick runs TabItem.onClick, so selecting from code takes the same path as a tap.
		tabItem.performClick();
	}
}
