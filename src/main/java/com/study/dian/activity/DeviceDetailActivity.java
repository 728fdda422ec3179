/*
 * Shows the details of one bound watch. initData reads a DeviceObj and a device id from the
 * launching intent. When the id is nonzero it shows a waiting dialog and asks the API for the
 * device's details, with this activity as the callback. onComplete and onFailure move to the UI
 * thread and close the dialog. They then either render the returned watchDeviceObj into one text
 * view through showDetail or show a failure toast. The displayed text mixes fields from the
 * response with the alias from the intent's DeviceObj.
 */
package com.study.dian.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.watchDeviceObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

public class DeviceDetailActivity extends WatchBaseActivity implements ApiCallback {

    private AbstractHttpRequestProcess mRelieveWatchRequest;
    private DeviceObj                  mDeviceObj;
    private int                        mDeviceId;
    private TextView                   mDetailtext;
    private WaittingDialog             mDialog;

    public void back(View view) {
        finish();
    }

    @Override
    protected int setContentViewResId() {
        return R.layout.activity_device_detail;
    }

    @Override
    protected void initView() {
        mTitleView.setText("设备详情");
        mRightBtn.setVisibility(View.GONE);
        mDetailtext = (TextView) findViewById(R.id.detailtext);

    }

    @Override
    protected void initData() {
        // The key is "mDeviceObj". showDetail later reads the alias from this object, not from the
        // network response.
        mDeviceObj = (DeviceObj) getIntent().getSerializableExtra("mDeviceObj");

        // The default 0 stands for a missing id and is treated as no bound watch. In that case no
        // dialog is created and no request is sent, so neither callback fires.
        mDeviceId = getIntent().getIntExtra("mDeviceId", 0);
        if (mDeviceId == 0) {
            Toast.makeText(this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
        } else {
            mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,
                    "获取数据中。。。");
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }

            DianDianContext.getInstance().getCurrentUser();
            // The id goes to the API as a string; for example 42 becomes "42". This activity
            // receives the result in onComplete or onFailure.
            DianDianContext.getInstance().getDemoApi()
                    .getDeviceDetail(String.valueOf(mDeviceId), this);
        }
    }

    public void showDetail(watchDeviceObj device) {
        // Builds one label/value line per field; every line ends with '\n', including the last.
        // The whole text then replaces the TextView's content in one call.
        StringBuilder content = new StringBuilder();
        content.append("设备名称 ：" + device.getName()).append('\n');
        content.append("设备别称：" + mDeviceObj.getDevice_name()).append('\n');
        content.append("设备编号：" + device.getSn()).append('\n');
        content.append("绑定时间：" + device.getCreateTime()).append('\n');
        content.append("到期时间：" + device.getHireExpireTime()).append('\n');
        content.append("设备型号：" + device.getModel()).append('\n');
        content.append("设备手机：" + device.getPhone()).append('\n');
        content.append("联系人 ：" + device.getUserName()).append('\n');
        content.append("联系人电话 ：" + device.getCellPhone()).append('\n');
        content.append("设备类型：" + device.getType()).append('\n');
        mDetailtext.setText(content.toString());
    }

    @Override
    public void onComplete(AbstractHttpRequestProcess request, final Object obj) {
        // The callback may not arrive on the main thread, so the dialog and view work is posted
        // with runOnUiThread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    // Clearing the field makes a later dismiss skip the dialog that is already
                    // closed.
                    mDialog = null;
                }
                if (obj != null) {
                    // A non-null result is treated as a watchDeviceObj.
                    showDetail((watchDeviceObj) obj);
                } else {
                    Toast.makeText(DeviceDetailActivity.this, "失败", 1000).show();
                }
            }
        });

    }

    @Override
    public void onFailure(AbstractHttpRequestProcess request, BaseException e) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText(DeviceDetailActivity.this, "失败", 1000).show();
            }
        });

    }

}
