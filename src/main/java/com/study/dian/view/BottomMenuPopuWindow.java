package com.study.dian.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A menu sliding in at the bottom of the screen. The caller builds the menu view and handles its
 * buttons; a touch outside the menu dismisses it.
 */
public class BottomMenuPopuWindow extends PopupWindow {

	public BottomMenuPopuWindow(Activity context, View menuView) {
		super(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is needed for outside touches to dismiss the window.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	/** Shows the menu at the bottom of the window that parent belongs to. */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}
}
