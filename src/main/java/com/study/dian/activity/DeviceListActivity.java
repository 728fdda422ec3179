/*
 * Lists the current user's devices and returns the one the user taps to the calling activity.
 * initView creates the empty mData list and the list view; initData needs both. initData reads the
 * last chosen watch id from the "watchsp" preferences, gives it to the adapter with mData, shows a
 * waiting dialog and requests the devices with the user's token. onComplete appends the results to
 * mData, which the adapter shares. onItemClick returns the tapped DeviceObj, stores its id as
 * "lastwatchid" for the next visit, and finishes.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.adapter.DeviceListAdapter;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.studycirclelistviewlibrary.listview.PullToRefreshBase;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import java.util.ArrayList;

public class DeviceListActivity extends WatchBaseActivity implements
        ApiCallback, AdapterView.OnItemClickListener {

    private DeviceListAdapter mAdapter;
    private PullToRefreshListView mRefreshListView;
    private ArrayList<DeviceObj> mData;
    /**
     * Id of the watch picked last time, read from preferences; an empty string means none has been
     * picked yet.
     */
    private String mLastId = "";
    private int mDeviceId;
    private DeviceObj mDeviceObj;
    private WaittingDialog mDialog;

    @Override
    protected void initData() {
        SharedPreferences share = getSharedPreferences("watchsp", MODE_PRIVATE);
        // onItemClick writes this key, so the adapter learns which device was chosen before.
        mLastId = share.getString("lastwatchid", "");

        // The adapter holds the same mData list, so adding to it and then calling
        // notifyDataSetChanged is enough to refresh the rows.
        mAdapter = new DeviceListAdapter(this, mData, mLastId);
        mRefreshListView.setAdapter(mAdapter);
        mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,
                "获取数据中。。。");
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }

        // A current user must exist, because its token is read without a null check.
        UserObj user = DianDianContext.getInstance().getCurrentUser();
        DianDianContext.getInstance().getDemoApi()
                .getDevice(user.getToken(), this);
    }

    public void refresh(View view) {

    }

    public void back(View view) {
        finish();
    }
    /**
     * Adds to the list and keeps the entries already there; a null argument changes nothing.
     */
    private void setDeviceListView(ArrayList<DeviceObj> datas) {
        if (datas != null) {
            mData.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onComplete(AbstractHttpRequestProcess request, final Object obj) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                if (obj != null) {
                    // Unchecked cast: a non-null result is assumed to be an ArrayList<DeviceObj>.
                    ArrayList<DeviceObj> resultData = (ArrayList<DeviceObj>) obj;
                    // An empty list leaves the view unchanged and shows no message.
                    if (resultData.size() != 0) {
                        Log.i("DeviceListActivity",
                                "mData.size == " + resultData.size());
                        setDeviceListView(resultData);
                    }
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
                Toast.makeText(DeviceListActivity.this, "获取数据失败", 1000).show();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // The list header occupies position 0, so data items start at 1
        Intent intent = new Intent();
        intent.putExtra("DeviceObj", mData.get(position - 1));
        // The caller receives the chosen DeviceObj under the "DeviceObj" extra.
        setResult(RESULT_OK, intent);
        SharedPreferences share = getSharedPreferences("watchsp", MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // This id becomes mLastId the next time initData runs. For example, tapping position 1
        // stores the id of mData.get(0).
        editor.putString("lastwatchid", mData.get(position - 1).getId());
        // commit writes the preference synchronously, so it is saved before finish closes the
        // screen.
        editor.commit();

        finish();
    }

    @Override
    protected int setContentViewResId() {
        return R.layout.activity_device_list;
    }

    @Override
    protected void initView() {
        mTitleView.setText("设备列表");
        mRightBtn.setVisibility(View.GONE);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshListview);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // initData passes this list to the adapter, so it has to be created here, before initData.
        mData = new ArrayList<DeviceObj>();

        mRefreshListView.setOnItemClickListener(this);
    }

}
