package com.study.dian.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the teacher screen's two list pages.
 */
public class MyViewPaper extends ViewPager {

	public MyViewPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
