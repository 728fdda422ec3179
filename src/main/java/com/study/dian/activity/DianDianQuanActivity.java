/*
 * Shows the "点点圈" feed, a paged list of posts that can be limited to the user id given in the
 * intent. initData builds the adapter over mData, shows a waiting dialog and requests the first
 * page with cursor "0". Pulling down calls refresh (cursor "0"), pulling up calls loadMore (the
 * last post's id), and a "refreshDianDianQuan" broadcast also calls refresh. Every reply goes to
 * onComplete, which tells a feed page (ArrayList) from a delete result (DianDianQuanObj). The
 * flags isRefresh and isGet are set before each request so the callbacks know what was asked.
 * Index 0 of mData holds a null header placeholder, so posts start at index 1.
 */
package com.study.dian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.adapter.ListItemAdapter;
import com.study.dian.model.DianDianQuanObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.send.Bimp;
import com.study.dian.send.PublishedActivity;
import com.study.dian.util.WaittingDialog;
import com.studycirclelistviewlibrary.listview.PullToRefreshBase;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 点点圈
 */
public class DianDianQuanActivity extends BaseActivity implements ApiCallback {

    private PullToRefreshListView mRefreshListView;
    private ListItemAdapter mAdatper;
    private ArrayList<DianDianQuanObj> mData;
    private WaittingDialog mDialog;
    /**
     * True while the last request was a feed fetch and false after a delete request; onFailure
     * uses it to choose its message.
     */
    public boolean isGet        = true;
    /**
     * Position in mData of the post being deleted; onComplete removes this index when the delete
     * succeeds.
     */
    public int     mCurrentIndex= 0;
    private String userId;
    private String nameStr;
    private String avatarStr;
    /**
     * Stays true until the first non-empty page has arrived and the header placeholder has been
     * inserted.
     */
    private boolean isFirstLoad = true;
    /**
     * When true, the next non-empty page replaces mData instead of being appended to it.
     */
    private boolean isRefresh   = true;

    @Override
    protected int setContentViewResId() {
        // Besides returning the layout, this caches the id, name and avatar extras. A non-empty id
        // hides the publish button and is passed to the adapter and to every feed request.
        userId = getIntent().getStringExtra("id");
        nameStr = getIntent().getStringExtra("name");
        avatarStr = getIntent().getStringExtra("avatar");
        return R.layout.diandian_quan_layout;
    }

    @Override
    protected void initView() {
        mData = new ArrayList<DianDianQuanObj>();
        MyApplication.getInstance().addActivity(this);
        IntentFilter filter = new IntentFilter("refreshDianDianQuan");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mRefreshReceiver, filter);
        mTitleView.setText("点点圈");
        mRightBtn.setText("发布");
        mRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                send();
            }
        });
        // TextUtils.isEmpty also returns true for null, so an activity started without an id keeps
        // the publish button.
        if (!TextUtils.isEmpty(userId)) {
            mRightBtn.setVisibility(View.GONE);
        }
        initRefreshListView();
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        // Cursor "0" asks for the newest page; with isRefresh set, onComplete rebuilds mData from
        // this page.
        isRefresh = true;
        isGet = true;
        DianDianApi api = DianDianContext.getInstance().getDemoApi();
        api.getDianDianQuan(
                DianDianContext.getInstance().getUserFromCache().getToken(),
                "0", this, userId);
    }

    /**
     * 上拉加载
     */
    private void loadMore() {
        isRefresh = false;
        isGet = true;
        // The last loaded item's id serves as the paging cursor. A list with no post (empty, or
        // only the header placeholder) falls back to "0", the same as refresh.
        String last_id = "0";
        if (mData.size() > 1) {
            DianDianQuanObj obj = mData.get(mData.size() - 1);
            last_id = obj.getId();
        }
        DianDianApi api = DianDianContext.getInstance().getDemoApi();
        api.getDianDianQuan(
                DianDianContext.getInstance().getUserFromCache().getToken(),
                last_id, this, userId);
    }

    private void initRefreshListView() {
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshListview);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        refresh();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadMore();
                    }
                });
    }

    @Override
    protected void initData() {
        final DianDianApi api = DianDianContext.getInstance().getDemoApi();

        mAdatper = new ListItemAdapter(this, mData, userId, nameStr,
                avatarStr, new ListItemAdapter.ClickCallBack() {

                    @Override
                    public void delDianDianQuanItem(int index) {
                        // Marks the pending request as a delete so that onFailure reports a delete
                        // failure. It also saves the index, because onComplete removes the post by
                        // this index.
                        isGet = false;
                        mCurrentIndex=index;
                        mDialog = new WaittingDialog(DianDianQuanActivity.this,
                                R.style.CustomDialogStyle, "正在删除。。。");
                        if (mDialog != null && !mDialog.isShowing()) {
                            mDialog.show();
                        }
                      
                        // The server deletes by post id; the list row is only removed after a
                        // successful reply.
                        api.delDianDianQuan(
                                DianDianContext.getInstance()
                                        .getUserFromCache().getToken(),
                                mData.get(index).getId(),
                                DianDianQuanActivity.this);
                    }

                    @Override
                    public void CopyOrDelDialong(int index) {
                        // Index 0 is the null header placeholder, so the dialog opens only for
                        // real posts.
                        if (index > 0) {
                            showCopyOrDelDialong(index);
                        }
                    }
                });
        mRefreshListView.setAdapter(mAdatper);
        mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,
                "获取数据中。。。");
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        api.getDianDianQuan(
                DianDianContext.getInstance().getUserFromCache().getToken(),
                "0", this, userId);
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
                    // Stops the pull indicator after every reply, including the initial load and
                    // deletes.
                    mRefreshListView.onRefreshComplete();
                    if (obj instanceof ArrayList) {
                        ArrayList<DianDianQuanObj> resultData = (ArrayList<DianDianQuanObj>) obj;
                        // An empty page keeps the current list and tells the user there is nothing
                        // more. This also applies to a refresh that returns nothing.
                        if (resultData == null || resultData.size() == 0) {
                            Toast.makeText(DianDianQuanActivity.this,
                                    "没有更多数据了", Toast.LENGTH_LONG).show();
                        } else {
                            // Index 0 holds a null placeholder for the list header
                            if (isFirstLoad) {
                                // For example, a first load of 3 posts goes [null], then is
                                // cleared back to [null], then becomes [null,p1,p2,p3]. A later
                                // loadMore of 2 posts skips both branches and gives size 6.
                                mData.add(0, null);
                            }
                            if (isRefresh) {
                                mData.clear();
                                mData.add(0, null);
                            }
                            mData.addAll(resultData);
                            isFirstLoad = false;
                            mAdatper.notifyDataSetChanged();
                        }
                    } else if (obj instanceof DianDianQuanObj) {
                        DianDianQuanObj resultobj = (DianDianQuanObj) obj;
                        // The delete reply reports success as the string "true"; any other value
                        // counts as failure.
                        if (resultobj.getSuccess().equals("true")) {
                            mData.remove(mCurrentIndex);
                            mAdatper.notifyDataSetChanged();
                        } else {
                            Toast.makeText(DianDianQuanActivity.this, "删除失败",
                                    1000).show();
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
                mRefreshListView.onRefreshComplete();
                // isGet tells a failed fetch from a failed delete.
                if (isGet) {
                    Toast.makeText(DianDianQuanActivity.this, "获取数据失败", 1000)
                            .show();
                } else {
                    Toast.makeText(DianDianQuanActivity.this, "删除失败", 1000)
                            .show();
                }
            }
        });
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Any broadcast with the action "refreshDianDianQuan" reloads the feed from cursor "0" without
     * showing a waiting dialog.
     */
    BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            refresh();
        }
    };

    public void send() {
        // Bimp.maxcount is a static field, so the value 9 stays set for any code that reads it
        // after this call.
        Bimp.maxcount = 9;
        Intent intent = new Intent(this, PublishedActivity.class);
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initView before the base class tears the activity
        // down.
        unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    public void showCopyOrDelDialong(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("点点操作");
        // The dialog has one button, on the negative slot, and it copies the post's text.
        builder.setNegativeButton("复制", new DialogInterface.OnClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onClick(DialogInterface dialog, int whichButton) {
                ClipboardManager cm = (ClipboardManager) DianDianQuanActivity.this
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(mData.get(index).getContent());
                Toast.makeText(DianDianQuanActivity.this, "已复制到剪切板",
                        Toast.LENGTH_LONG).show();
            }
        });

        builder.show();
    }
}
