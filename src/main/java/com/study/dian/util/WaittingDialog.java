/*
 * Lays out its content in code: a ProgressBar, then the message, in a LinearLayout that is
 * horizontal by default. Its look comes from the theme style passed in.
 */
package com.study.dian.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while a request runs.
 */
public class WaittingDialog extends Dialog {

	public WaittingDialog(Context context, int theme, String message) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		setContentView(layout);
	}
}
