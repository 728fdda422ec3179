/*
 * Lists a device's electronic fences and lets the user add one, edit one with a tap, or delete one
 * with a long press and a confirmation. getData fetches the fences and delPaling sends a delete.
 * Both replies arrive in the same onComplete, where isGetPaling decides whether the reply fills
 * the list or is read as a delete result. Adding and editing open PalingEditActivity for a result,
 * and a RESULT_OK reload the list. Item positions from the list are offset by one because of the
 * pull-to-refresh header.
 */
package com.study.dian.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.adapter.PalingsAdapter;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.ElecPalingObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.studycirclelistviewlibrary.listview.PullToRefreshBase;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 电子栅栏
 */
public class PalingListActivity extends WatchBaseActivity implements AdapterView.OnItemClickListener, ApiCallback{
	
	private PullToRefreshListView mRefreshListView;
	private PalingsAdapter mPalingsAdapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter's
	 * notifyDataSetChanged sees each change.
	 */
	private ArrayList<ElecPalingObj.PalingObj> mData;
	private int mDeviceId;
	
	private DeviceObj mDeviceObj;
	private WaittingDialog mDialog;
	
	/**
	 * True means the next reply is the fence list, and false means it is a delete result. getData
	 * sets it to true and delPaling sets it to false.
	 */
	private boolean isGetPaling=true;
	
	@Override
	protected void initView() {
		 mTitleView.setText("电子栅栏");
		mRightBtn.setText("添加");
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshListview);
		mData = new ArrayList<ElecPalingObj.PalingObj>();
		mPalingsAdapter = new PalingsAdapter(this, mData);
		mRefreshListView.setAdapter(mPalingsAdapter);
		mRefreshListView.setOnItemClickListener(this);
		// Pulling is allowed only from the top, which is why the pull-up handler below is empty.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The long-press listener goes on the inner ListView, whose positions include the header
		// row.
		ListView mListView=mRefreshListView.getRefreshableView();
		
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addPaling();
			}
		});
		
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isGetPaling=true;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {	
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> arg0,View arg1, final int position, long arg3) {
				// the pull-to-refresh header takes the first position
				showDelDialog(position-1);
				// Returning true consumes the long press, so onItemClick does not also open the
				// edit screen.
				return true;
		}
     });
	}

	/**
	 * position is already an index into mData, with the header offset removed by the caller.
	 */
	private void showDelDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您将删除所选栅栏");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						// The delete is sent only after confirmation; the cancel button just
						// closes the dialog.
						delPaling(position);
					}
				});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,int arg1) {
					}
				});
		builder.show();
	}

	public void back(View view){
		onBackPressed();
	}
	
	public void delPaling(int position) {
		// This is set before the device check, so when no request is sent the flag stays false
		// until the next getData.
		isGetPaling = false;
		if(mDeviceId == 0)
			Toast.makeText(PalingListActivity.this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
		else{
			mDialog = new WaittingDialog(PalingListActivity.this, R.style.CustomDialogStyle, "获取数据中。。。");
			mDialog.show();
			// The server is given the geofence id of the chosen item, not its list position.
			DianDianContext.getInstance().getDemoApi().delPaling(String.valueOf(mDeviceId), mData.get(position).getGeofenceID(), PalingListActivity.this);
		}
	}
	
	public void addPaling(){
		if(mDeviceId == 0)
			Toast.makeText(PalingListActivity.this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
		else{
			Intent it = new Intent(PalingListActivity.this, PalingEditActivity.class);
			Bundle bundle = new Bundle();
			// Without a "paling" entry the edit screen gets a null fence and saves with geofence
			// id "0", which creates a new fence.
			bundle.putString("titlename", "添加栅栏");
			bundle.putInt("deviceid", mDeviceId);
			bundle.putSerializable("mDeviceObj", mDeviceObj);
			it.putExtra("bundle", bundle);
			startActivityForResult(it, 1);
		}
	}
	
	/**
	 * Position 1 is the first fence, mData.get(0), because the header takes position 0. Started
	 * for a result, so a save on that screen reloads the list here.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
		Intent it = new Intent(PalingListActivity.this, PalingEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("paling", mData.get(position-1));
		bundle.putString("titlename", "修改栅栏");
		bundle.putInt("deviceid", mDeviceId);
		bundle.putSerializable("mDeviceObj", mDeviceObj);
		Log.i("mDeviceObj", "PalingListActivity--mDeviceObj == "+mDeviceObj);
		it.putExtra("bundle", bundle);
		startActivityForResult(it, 1);
	}

	private void setPalingListView(ElecPalingObj elecPalingObj) {
		// Collections.sort uses PalingObj's natural ordering; a null list skips sorting and leaves
		// the display empty.
		ArrayList<ElecPalingObj.PalingObj> dataList = elecPalingObj.getGeofences();
		if(dataList != null)
			Collections.sort(dataList);
		// Cleared even when the reply has no fences, so fences deleted on the server disappear
		// from the screen.
		mData.clear();
		if(dataList != null && dataList.size() != 0){	
			mData.addAll(dataList);	
		}
		mPalingsAdapter.notifyDataSetChanged();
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
			mRefreshListView.onRefreshComplete();
			// A null reply only closes the dialog and the pull indicator; both the list and the
			// delete flow stay as they were.
			if(data != null){
				ElecPalingObj pb = (ElecPalingObj) data;	
				
				if(isGetPaling){
					setPalingListView(pb);
				}else{
					// A state of "0" means the delete failed; any other value counts as success
					// and triggers a reload.
					if(pb.getState().equals("0")){
						Toast.makeText(PalingListActivity.this, "删除失败", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(PalingListActivity.this, "删除成功", Toast.LENGTH_LONG).show();
						// getData sets isGetPaling back to true, so the reload's reply fills the
						// list.
						getData();
					}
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
				if(mDialog!=null){
					mDialog.dismiss();
					mDialog = null;
				}
				Toast.makeText(PalingListActivity.this, "操作失败", Toast.LENGTH_LONG).show();
				mRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_elec_paling;
	}

	@Override
	protected void initData() {
		mDeviceObj = (DeviceObj) getIntent().getSerializableExtra("mDeviceObj");
		// A missing "deviceId" gives 0, and getData then only shows the "no watch bound" toast.
		mDeviceId = getIntent().getIntExtra("deviceId", 0);
		getData();
	}

	public void getData(){
		if(mDeviceId == 0){
			Toast.makeText(PalingListActivity.this	, "您还没有绑定手表", Toast.LENGTH_LONG).show();
		}else{
			// Set here so that every list request (the first load, a pull-down, the reload after a
			// delete, or the reload after an edit result) sends its reply to setPalingListView.
			isGetPaling = true;
			mDialog = new WaittingDialog(PalingListActivity.this, R.style.CustomDialogStyle, "获取数据中。。。");
			mDialog.show();
			DianDianContext.getInstance().getDemoApi().getPalings(String.valueOf(mDeviceId), PalingListActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK with any request code reloads the list.
		if(resultCode==RESULT_OK){
			isGetPaling=true;
			getData();
		}
	}

	
}
