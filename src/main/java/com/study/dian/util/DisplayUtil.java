/*
 * Converts dp to pixels by density; adding 0.5 before truncation rounds to nearest.
 */
package com.study.dian.util;

import android.content.Context;

public class DisplayUtil {

	public static int dip2px(float dipValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
