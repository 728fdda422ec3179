package com.study.dian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input field of the account forms.
 */
public class CancelEditText extends EditText {

	public CancelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
