// Plain stand-in for the code scanner's capture screen (a camera, which cannot run here): it returns
// at once, as its result, the text given by the system property diandian.scan.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	/** The result's extra: the text that was read. */
	public static final String SCAN_RESULT = "SCAN_RESULT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = System.getProperty("diandian.scan");
		if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
		}
		finish();
	}
}
