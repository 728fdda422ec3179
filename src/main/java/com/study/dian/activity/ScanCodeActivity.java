/*
 * Displays the text passed in the launching intent's "result" extra in an editable field titled as
 * the scan result.
 */
package com.study.dian.activity;

import android.view.View;
import android.widget.EditText;

import com.study.dian.R;

public class ScanCodeActivity extends BaseActivity {

    private EditText mContent;

    @Override
    protected int setContentViewResId() {
        return R.layout.scan_result_layout;
    }

    @Override
    protected void initView() {
        mContent = (EditText) findViewById(R.id.content);
        mTitleView.setText("扫描结果");
    }

    @Override
    protected void initData() {
        String result = getIntent().getStringExtra("result");
        mContent.setText(result);
    }

    /**
     * Lets a view click leave the screen the same way as the system back key.
     */
    public void back(View v) {
        onBackPressed();
    }

}
