/*
 * Builds a dialog from the createdialog layout with a message line, an edit field, and cancel and
 * confirm buttons whose clicks go to listeners the caller supplies. The type given at construction
 * decides in onCreate whether the edit field takes input or is shown disabled. Views are only
 * looked up in onCreate, which runs on the first show. So the setters and getDialgoText need the
 * dialog to have been shown first.
 */
package com.study.dian.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.study.dian.R;

public class CustomDialog extends Dialog {

	private TextView mCancle, mOk;
	private EditText mDialogEdit;
	private TextView mDialogContent;
	private View line;
	public static final int TYPE_TIP_DIALOG = 0;
	public static final int TYPE_EDITTEXT_DIALOG = TYPE_TIP_DIALOG + 1;
	Context context;
	private CustomDialog mSelf;
	private int type;
	private Button cancel;

	/**
	 * Leaves type at 0, so a dialog built here behaves as TYPE_TIP_DIALOG.
	 */
	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, int theme, int type) {
		super(context, theme);
		this.context = context;
		mSelf = this;
		this.type = type;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createdialog);

		mCancle = (TextView) findViewById(R.id.update_text_cancle);
		mOk = (TextView) findViewById(R.id.update_text_ok);
		mDialogEdit = (EditText) findViewById(R.id.dialogtext);
		mDialogContent = (TextView) findViewById(R.id.bind_text);
		line = findViewById(R.id.line);

		switch (type) {
		// Tip dialogs clear the hint and disable the field, so it takes no input and shows no
		// hint.
		case TYPE_TIP_DIALOG:
			mDialogEdit.setHint("");
			mDialogEdit.setEnabled(false);
			mDialogEdit.setGravity(Gravity.CENTER_VERTICAL);
			break;
		case TYPE_EDITTEXT_DIALOG:
			break;

		default:
			break;
		}
	}

	public void setText(String text) {
		mDialogContent.setText(text);
	}

	public void setText(int textId) {
		mDialogContent.setText(textId);
	}

	public void setCancelListener(View.OnClickListener cancel) {

		mCancle.setOnClickListener(cancel);
	}

	public void setSubmitListener(View.OnClickListener submit) {

		mOk.setOnClickListener(submit);
	}

	public String getDialgoText() {
		return mDialogEdit.getText().toString();
	}

	public void setDialogEdit(String text) {
		mDialogEdit.setText(text);

	}

	/**
	 * Sets the same listener slot as setCancelListener, so whichever of the two is called last
	 * wins.
	 */
	public void setDismissListener(View.OnClickListener listener) {
		mCancle.setOnClickListener(listener);
	}

	public void goneCancelBtn() {

		mCancle.setVisibility(View.GONE);
		line.setVisibility(View.GONE);

	}

}
