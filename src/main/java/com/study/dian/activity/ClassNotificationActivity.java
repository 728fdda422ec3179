/*
 * Lists class notifications in a pull-to-refresh list that starts from the entries passed in the
 * intent. Pulling down calls refresh, which asks the API for the newest page with last id "0".
 * Pulling up calls loadMore, which passes the id of the last entry shown. Both replies arrive in
 * onComplete, where the shared isRefresh flag decides whether the list is replaced or appended to.
 * Users who manage a classroom also get a publish button, and a successful return from it triggers
 * a refresh.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.adapter.ClassAndSchoolNotificationAdapter;
import com.study.dian.model.ClassNotificationObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.studycirclelistviewlibrary.listview.PullToRefreshBase;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import java.util.ArrayList;

public class ClassNotificationActivity extends BaseActivity
        implements AdapterView.OnItemClickListener,ApiCallback{

    private PullToRefreshListView mRefreshListView;
    private ClassAndSchoolNotificationAdapter<ClassNotificationObj> mAdapter;
    private ArrayList<ClassNotificationObj> mList;

    /**
     * Set by refresh or loadMore just before the request is sent, and read by onComplete to choose
     * between clearing the list and appending to it.
     */
    private boolean isRefresh = true;

    @Override
    protected int setContentViewResId() {
        return R.layout.class_notification_lyaout;
    }

    @Override
    protected void initView() {
        // Registers this screen in MyApplication's list of activities.
        MyApplication.getInstance().addActivity(this);
        mTitleView.setText("班级动态");
        initRefreshListView();

        ArrayList<UserObj.ClassRoom> mManageClassRooms = DianDianContext.getInstance().getUserFromCache().getManaged_classrooms();
        // The publish action targets only the first managed classroom. Its id and name are
        // captured once here, and SendNotification is opened with type "1" and request code 1.
        if (mManageClassRooms != null && mManageClassRooms.size() > 0){
            mRightBtn.setText("发布");
            final String id = mManageClassRooms.get(0).getId();
            final String name = mManageClassRooms.get(0).getName();
            mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ClassNotificationActivity.this,SendNotification.class);
                    intent.putExtra("type","1");
                    intent.putExtra("id",id);
                    intent.putExtra("name",name);
                    startActivityForResult(intent,1);
                }
            });
        }
    }

    private void refresh(){
        isRefresh = true;
        DianDianApi api = DianDianContext.getInstance().getDemoApi();
        api.getClassNotifications(DianDianContext.getInstance().getUserFromCache().getToken(),"0",this);
    }

    /**
     * Pages by the id of the last entry: if the list ends with id "57", "57" is sent as last id.
     * An empty list falls back to "0", the same as refresh.
     */
    private void loadMore(){
        isRefresh = false;
        String last_id = "0";
        if (mList.size() != 0){
            ClassNotificationObj obj = mList.get(mList.size() - 1);
            last_id = obj.getId();
        }
        DianDianApi api = DianDianContext.getInstance().getDemoApi();
        api.getClassNotifications(DianDianContext.getInstance().getUserFromCache().getToken(),last_id,this);

    }

    private void initRefreshListView(){
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshListview);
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
        // The adapter and the activity share this one list object, so onComplete edits it in place
        // and then only needs notifyDataSetChanged.
        mList = getIntent().getParcelableArrayListExtra("data");
        if (mList == null)
            mList = new ArrayList<>();
        mAdapter = new ClassAndSchoolNotificationAdapter<ClassNotificationObj>(this,mList);
        mRefreshListView.setAdapter(mAdapter);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item positions run one ahead of mList indexes, so position 1 opens mList.get(0). The
        // detail screen gets a URL built from the item id and the type "class".
        ClassNotificationObj obj = mList.get(position - 1);
        Intent intent = new Intent(this,SchoolClassNotificationDetailActivity.class);
        intent.putExtra("url","http://admin.example/posts/"+obj.getId());
        intent.putExtra("type","class");
        startActivity(intent);
    }

    public void back(View v){
        onBackPressed();
    }

    @Override
    public void onComplete(AbstractHttpRequestProcess request, final Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshListView.onRefreshComplete();
                if (result != null) {
                    // On refresh the old entries are cleared before the size check, so an empty
                    // first page empties the list and shows the no-more-data toast.
                    if (isRefresh)
                        mList.clear();
                    ArrayList<ClassNotificationObj> resultData = (ArrayList<ClassNotificationObj>) result;
                    if (resultData.size() == 0)
                        Toast.makeText(ClassNotificationActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                    else
                        mList.addAll(resultData);
                    mAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(ClassNotificationActivity.this,"没有更多数据了",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onFailure(AbstractHttpRequestProcess request, final BaseException e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends the pull indicator and shows the error message; the list keeps its current
                // entries.
                mRefreshListView.onRefreshComplete();
                Toast.makeText(ClassNotificationActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            refresh();
        }
    }
}
