/*
 * Shows a watch's warning messages in a pull-to-refresh list, fetched from the API in pages of 20.
 * initData reads the device id from the intent and loads page 1. After that, pulling down or
 * tapping the right button calls refresh, and pulling up calls loadMore. Every reply comes back
 * through onComplete or onFailure, which switch to the UI thread, close any waiting dialog and end
 * the pull animation. mPageIndex is shared between the request and the reply: it is raised before
 * a load-more request, lowered again on failure, and a reply for page 1 replaces the list while a
 * later page is appended.
 */
package com.study.dian.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.adapter.WarnAdapter;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.WarnPageObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.studycirclelistviewlibrary.listview.PullToRefreshBase;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import java.util.ArrayList;

public class MessageCenterActivity extends WatchBaseActivity implements ApiCallback{
	
private PullToRefreshListView mRefreshListView;
	
	private WaittingDialog mDialog;

	/**
	 * Page number of the request last sent; setWarnListView treats 1 as "replace the list" and any
	 * other value as "append".
	 */
	private int mPageIndex=1;
	private ArrayList<WarnPageObj.WarnObj> mData;
	private WarnAdapter mWarnAdapter;
	
	/**
	 * Set when a page comes back with fewer than 20 items; cleared only when page 1 arrives.
	 */
	private boolean noMore;
	
	private int mDeviceId;
	
	private DeviceObj mDeviceObj;
	
	public void refresh(){
		// Resetting to 1 before sending makes the reply clear mData instead of appending to it.
		mPageIndex = 1;
		DianDianContext.getInstance().getDemoApi().getWatchWarnList(String.valueOf(mDeviceId), String.valueOf(mPageIndex), "20", this);
	}
	
	public void loadMore(){
		// Raised before the request so the reply is appended, e.g. going from 2 to 3 asks for
		// items 41–60; onFailure lowers it back if the request fails.
		mPageIndex++;
		DianDianContext.getInstance().getDemoApi().getWatchWarnList(String.valueOf(mDeviceId), String.valueOf(mPageIndex), "20", this);	
	}
	 
	public void back(View view){
		finish();
	}
	
	/**
	 * Example: if page 1 brings 20 items, the list is cleared and filled with 20. If page 2 then
	 * brings 7, those are appended to make 27 and noMore is set. An empty later page shows the "no
	 * more data" toast and adds nothing.
	 */
	private void setWarnListView(ArrayList<WarnPageObj.WarnObj> datas) {
		if(mPageIndex == 1){
			mData.clear();
			noMore = false;
		}else if(datas.size() == 0){
			Toast.makeText(this, "没有更多数据了", 1000).show();
		}
		
		if(datas != null){
			// a page shorter than the page size means there is nothing more to load
			if(datas.size()<20)
			{
				noMore = true;
			}
			mData.addAll(datas);
			mWarnAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onComplete(final AbstractHttpRequestProcess request,final Object data) {
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
			
			if(mDialog!=null){
				mDialog.dismiss();
				mDialog = null;
			}
				// Called for every reply, whichever gesture or button started the request, so the
				// pull indicator never stays spinning.
				mRefreshListView.onRefreshComplete();
				
				WarnPageObj pageObj = (WarnPageObj) data;
				// A null page, or one without an array, leaves the list untouched and only shows
				// the "no more data" toast.
				if (pageObj != null && pageObj.getArr() != null) {
					setWarnListView(pageObj.getArr());
				} else {
					Toast.makeText(MessageCenterActivity.this, "没有更多数据了", 1000).show();
				}
			}
		});
	}
	@Override
	public void onFailure(AbstractHttpRequestProcess request, BaseException e) {
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				// A failed pull-up asks for the same page again next time.
				if(mPageIndex > 1)
					mPageIndex--;
				mRefreshListView.onRefreshComplete();
				if(mDialog!=null){
					mDialog.dismiss();
					mDialog = null;
				}
				Toast.makeText(MessageCenterActivity.this, "获取数据失败", 1000).show();
			}
		});
	}
	@Override
	protected int setContentViewResId() {
		return R.layout.activity_message_center;
	}
	@Override
	protected void initView() {
		mTitleView.setText("消息中心");
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshListview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mData = new ArrayList<WarnPageObj.WarnObj>();
		mWarnAdapter = new WarnAdapter(this, mData);
		mRefreshListView.setAdapter(mWarnAdapter);
		mRightBtn.setText("刷新");
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});	
		
		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An id of 0 means the intent carried no device, so no request is sent.
				if(mDeviceId==0){
					Toast.makeText(MessageCenterActivity.this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
				}else{
					mDialog = new WaittingDialog(MessageCenterActivity.this, R.style.CustomDialogStyle, "获取数据中。。。");
					mDialog.show();
					refresh();
				}
			}
		});
		
	}
	@Override
	protected void initData() {
		mDeviceObj=(DeviceObj) getIntent().getSerializableExtra("mDeviceObj");
		// getIntExtra falls back to 0 when "deviceId" is missing, which the checks below treat as
		// "no watch bound".
		mDeviceId=getIntent().getIntExtra("deviceId", 0);
		if(mDeviceId==0)
		{
			Toast.makeText(MessageCenterActivity.this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
		}else
		{
			mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "获取数据中。。。");
			mDialog.show();
			// Same request as refresh, with page "1" passed directly; mPageIndex already starts at
			// 1, so the reply replaces the empty list.
			DianDianContext.getInstance().getDemoApi().getWatchWarnList(String.valueOf(mDeviceId), "1", "20", this);
		}
	}
}
