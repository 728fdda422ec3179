/*
 * Lists school notifications in a pull-to-refresh list where pulling down reloads and pulling up
 * pages further. initData seeds the shared mList from the intent and binds the adapter. refresh
 * and loadMore set isRefresh before calling the API, and onComplete reads that flag on the UI
 * thread to either replace or extend mList. Tapping a row opens the detail screen for that
 * notification, and a school manager gets a publish button whose successful result triggers a
 * reload.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.adapter.ClassAndSchoolNotificationAdapter;
import com.study.dian.model.SchoolNotificationObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.studycirclelistviewlibrary.listview.PullToRefreshBase;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 学校通知列表
 *
 */
public class SchoolNotificationActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {

    private PullToRefreshListView mRefreshListView;
    private ArrayList<SchoolNotificationObj> mList;
    private ClassAndSchoolNotificationAdapter<SchoolNotificationObj> mAdapter;
    private boolean isRefresh = true;

    @Override
    protected int setContentViewResId() {
        return R.layout.school_notification_layout;
    }

    @Override
    protected void initView() {
        mTitleView.setText("校园动态");
        initRefreshListView();
        // Only the first managed classroom is checked; the publish button appears when it has a
        // school, and stays hidden for users without managed classrooms.
        ArrayList<UserObj.ClassRoom> mManageClassRooms = DianDianContext.getInstance().getUserFromCache().getManaged_classrooms();
        if (null != mManageClassRooms && mManageClassRooms.size() > 0) {
            UserObj.ClassRoom mManageClassRoom = mManageClassRooms.get(0);
            final UserObj.School school = mManageClassRoom.getSchool();
            if (null != school) {
                mRightBtn.setText("发布");
                mRightBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(SchoolNotificationActivity.this, SendNotification.class);
                        mIntent.putExtra("type", "0");
                        mIntent.putExtra("name", school.getName());
                        mIntent.putExtra("id", school.getId());
                        startActivityForResult(mIntent, 1);
                    }
                });
            }
        }
    }

    private void refresh() {
        // Set before the request so onComplete clears mList and replaces it with the returned
        // page.
        isRefresh = true;
        DianDianApi demoApi = DianDianContext.getInstance().getDemoApi();
        // Always sends "0" as the last-id argument, the same value loadMore uses when the list is
        // empty.
        demoApi.getSchoolNotifications(DianDianContext.getInstance().getUserFromCache().getToken(), "0", this);
    }

    private void loadMore() {
        isRefresh = false;
        // The cursor is the id of the last loaded item: a list ending in id "57" requests with
        // "57". An empty list falls back to "0", which matches a refresh except that the results
        // are appended.
        String last_id = "0";
        if (mList.size() != 0) {
            SchoolNotificationObj obj = mList.get(mList.size() - 1);
            last_id = obj.getId();
        }
        DianDianApi demoApi = DianDianContext.getInstance().getDemoApi();
        demoApi.getSchoolNotifications(DianDianContext.getInstance().getUserFromCache().getToken(), last_id, this);
    }

    /**
     * 初始化刷新的listview
     */
    private void initRefreshListView() {
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshListview);
        // BOTH mode enables the pull-down (refresh) and pull-up (loadMore) gestures handled by the
        // listener below.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnItemClickListener(this);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadMore();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mList = intent.getParcelableArrayListExtra("data");
        mList = intent.getParcelableArrayListExtra("data");
        // Without a "data" extra the list starts empty so later addAll and size calls have a list
        // to work on; mRefreshListView must already be set by initView.
        if (mList == null) {
            mList = new ArrayList<SchoolNotificationObj>();
        }

        // mList is handed to the adapter and later changed in place, with notifyDataSetChanged
        // called after each change.
        mAdapter = new ClassAndSchoolNotificationAdapter<SchoolNotificationObj>(this, mList);
        mRefreshListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The clicked position is shifted by one before indexing, so position 1 opens
        // mList.get(0).
        SchoolNotificationObj obj = mList.get(arg2 - 1);
        Intent intent = new Intent(this, SchoolClassNotificationDetailActivity.class);
        // The detail url is built from the notification id, and the "school" type selects the
        // detail screen's title.
        intent.putExtra("url", "http://admin.school-app.example/posts/" + obj.getId());
        intent.putExtra("type", "school");
        startActivity(intent);
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onComplete(AbstractHttpRequestProcess process, Object obj) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The refresh indicator is stopped first so it ends whether or not data arrived.
                mRefreshListView.onRefreshComplete();
                if (obj != null) {
                    if (isRefresh) {
                        mList.clear();
                    }
                    @SuppressWarnings("unchecked")
                    ArrayList<SchoolNotificationObj> resultData = (ArrayList<SchoolNotificationObj>) obj;
                    mList.addAll(resultData);
                    mAdapter.notifyDataSetChanged();
                    // An empty page or a null result tells the user there is no more data; after a
                    // refresh, an empty page also leaves the list empty.
                    if (resultData.size() == 0) {
                        Toast.makeText(SchoolNotificationActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SchoolNotificationActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onFailure(AbstractHttpRequestProcess process, BaseException exception) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mRefreshListView.onRefreshComplete();
                // Failures only stop the indicator and show the exception message; mList is left
                // unchanged.
                Toast.makeText(SchoolNotificationActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not request code 1, so any RESULT_OK return such as a
        // successful publish reloads the list.
        if (resultCode == RESULT_OK) {// 发布成功返回的，需要刷新
            refresh();
        }
    }
}
