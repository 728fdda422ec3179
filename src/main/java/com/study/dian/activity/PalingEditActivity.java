/*
 * Form for adding or editing one electronic fence: a name, a latitude, a longitude and a radius
 * for one device. initData reads the device id, the fence being edited (if any) and the title from
 * the "bundle" extra, then fills the fields. The coordinate buttons are filled from
 * PalingMapActivity's result. savePaling sends addOrUpdatePaling, and the shared onComplete uses
 * mGetPalingDetail to tell a save reply from a detail reply. A completed save finishes with
 * RESULT_OK so the screen that opened this one can reload.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.ElecPalingObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

/**
 * 电子栅栏的添加/修改界面
 */
public class PalingEditActivity extends WatchBaseActivity implements ApiCallback{
	
	private EditText mPalingNameText;
	private Button mPalingLatBtn;
	private Button mPalingLngBtn;
	private Button mPalingRadiusBtn;
	
	private int mDeviceId;
	/**
	 * Null when adding and non-null when editing; its geofence id decides whether savePaling
	 * creates a new fence or updates this one.
	 */
	private ElecPalingObj.PalingObj mPalingObj;
	
	private DeviceObj mDeviceObj;
	private WaittingDialog mDialog;
	
	private String mTitleName;
	
	/**
	 * Chooses which branch of onComplete handles a reply; savePaling sets it to false before
	 * sending, so the save reply takes the finish branch.
	 */
	private boolean mGetPalingDetail = true;
	
	public void back(View view){
		onBackPressed();
	}
	
	public void enteringPalingMap(View view){
		Intent it = new Intent(this, PalingMapActivity.class);
		Log.i("mDeviceObj", "PalingEditActivity--mDeviceObj == "+mDeviceObj);
		it.putExtra("mDeviceObj", mDeviceObj);
		// With no fence, the map opens at lat/lng "0" with a radius of "100", all passed as
		// strings.
		if(mPalingObj!=null){
			it.putExtra("lat", mPalingObj.getLat());
			it.putExtra("lng", mPalingObj.getLng());
			it.putExtra("radius", mPalingObj.getRadius());
		}else{
			it.putExtra("lat", "0");
			it.putExtra("lng", "0");
			it.putExtra("radius", "100");
		}
		// The map result is handled in onActivityResult, which checks only the result code and not
		// this request code 1.
		startActivityForResult(it, 1);
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.i("onActivityResult", "data == "+data);
			// On RESULT_OK the intent carries "lat", "lng" and "radius" strings that become the
			// button labels, and savePaling later reads those labels as the values it sends.
			if(resultCode==RESULT_OK){
				mPalingLatBtn.setText(data.getStringExtra("lat"));
				mPalingLngBtn.setText(data.getStringExtra("lng"));
				mPalingRadiusBtn.setText(data.getStringExtra("radius"));
			}
	}

	public void savePaling(){
		mGetPalingDetail = false;
		if(mDeviceId == 0)
			Toast.makeText(PalingEditActivity.this	, "您没有绑定手表", Toast.LENGTH_LONG).show();
		else{
			mDialog = new WaittingDialog(PalingEditActivity.this, R.style.CustomDialogStyle, "获取数据中。。。");
			mDialog.show();
			String geofencename = mPalingNameText.getText().toString();
			// The coordinates and radius are taken from the button labels, so they are exactly
			// what initData or the map screen last wrote there.
			String lat = mPalingLatBtn.getText().toString();
			String lng = mPalingLngBtn.getText().toString();
			String radius = mPalingRadiusBtn.getText().toString();
			// "0" creates a new fence, an existing id updates it
			String geofenceid = "0";
			if(mPalingObj!=null)
				geofenceid = mPalingObj.getGeofenceID();
			DianDianContext.getInstance().getDemoApi().addOrUpdatePaling(geofencename, lat, lng, radius, geofenceid, String.valueOf(mDeviceId), PalingEditActivity.this);
		}
	}
	@Override
	protected void initView() {
		mTitleView.setText("添加栅栏");
		
		mPalingNameText = (EditText) findViewById(R.id.palingnametext);
		mPalingLatBtn = (Button) findViewById(R.id.palinglat);
		mPalingLngBtn = (Button) findViewById(R.id.palinglng);
		mPalingRadiusBtn = (Button) findViewById(R.id.palingradius);
		mRightBtn.setText("保存");
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				savePaling();
			}
		});
		
	}
	@Override
	protected void initData() {
		Intent it  = getIntent();
		Bundle bundle = it.getBundleExtra("bundle");
		// The "bundle" extra must be present; a missing "deviceid" gives 0, which blocks saving.
		mDeviceId = bundle.getInt("deviceid", 0);
		mPalingObj = bundle.getParcelable("paling");
		mDeviceObj = (DeviceObj) bundle.getSerializable("mDeviceObj");
		if(mPalingObj!=null){
			mPalingNameText.setText(mPalingObj.getFenceName());
			mPalingLatBtn.setText(mPalingObj.getLat());
			mPalingLngBtn.setText(mPalingObj.getLng());
			mPalingRadiusBtn.setText(mPalingObj.getRadius());
		}
		if(mDeviceId == 0){
			Toast.makeText(PalingEditActivity.this	, "您还没有绑定手表", Toast.LENGTH_LONG).show();
		}else{
			// mTitleName also prefixes the success and failure toasts, e.g. "修改栅栏" followed by
			// "成功".
			mTitleName = bundle.getString("titlename");
			mTitleView.setText(mTitleName);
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
			if(mGetPalingDetail){
				// In detail mode the reply is a single PalingObj, and only its device position is
				// copied into the fence being edited.
				ElecPalingObj.PalingObj pb = (ElecPalingObj.PalingObj) data;
				mPalingObj.setDeviceLat(pb.getDeviceLat());
				mPalingObj.setDeviceLng(pb.getDeviceLng());
			}else{
				Toast.makeText(PalingEditActivity.this, mTitleName+"成功", Toast.LENGTH_LONG).show();
				// RESULT_OK makes PalingListActivity reload its fences.
				setResult(RESULT_OK);
				finish();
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
				Toast.makeText(PalingEditActivity.this	, mTitleName+"失败", 1000).show();
			}
		});
	}

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_add_paling;
	}
	
	
}
