/*
 * Home screen for a bound watch: a grid of eight feature cells above a status line for the
 * selected device. initData reads the last chosen watch id from the "watchsp" preferences and
 * requests the device list; onComplete picks the matching device, or the first one, then requests
 * its status. Both requests report to the same callbacks, which tell the replies apart by the
 * isGetList flag. Cells that need a device check mDeviceObj and watchStatus first, and the device
 * list and settings screens come back through onActivityResult to switch device or reload the
 * list.
 */
package com.study.dian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.adapter.WatchAdapter;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

import java.util.ArrayList;

public class WatchActivity extends WatchBaseActivity implements
		android.widget.AdapterView.OnItemClickListener, ApiCallback {
     private WaittingDialog mDialog;
	private TextView mDeviceidText;
	/**
	 * mDeviceObj is the selected device, null until a non-empty list arrives or a device is
	 * picked.
	 */
	private DeviceObj mDeviceObj, mCurrentDevice;
	private GridView mCalssifyGridView;
	/**
	 * Parsed device_id, passed to feature screens as "deviceId"; stays 0 until a device is chosen.
	 */
	private int mCurrentID = 0; // 当前设备ID
	/**
	 * Empty string when no id was ever saved; this class only reads it.
	 */
	private String mLastId;
	/**
	 * Set true by getDevices and false by getDeviceStatus, so the callbacks know which reply they
	 * hold.
	 */
	private boolean isGetList = true; // 获取数据类型
	/**
	 * First dash-separated field of the status string; 0 is also the value before any status
	 * arrives, so cells stay locked until then.
	 */
	private int watchStatus=0;
	@Override
	protected int setContentViewResId() {
		return R.layout.activity_watch;
	}

	@Override
	protected void initView() {
		mTitleView.setText("在哪儿");
		mRightBtn.setVisibility(View.GONE);
		mCalssifyGridView = (GridView) findViewById(R.id.calssifygridview);
		mDeviceidText = (TextView) findViewById(R.id.deviceid);
		initGridView();
	}

	@Override
	protected void initData() {
		SharedPreferences sp = getSharedPreferences("watchsp", MODE_PRIVATE);
		mLastId = sp.getString("lastwatchid", "");
		getDevices();
	}

	private void initGridView() {
		// The names and icons must stay in the same order, because onItemClick switches on the
		// cell position.
		ArrayList<String> classifyNameList = new ArrayList<String>();
		classifyNameList.add("实时跟踪");
		classifyNameList.add("历史轨迹");
		classifyNameList.add("电子栅栏");
		classifyNameList.add("消息中心");
		classifyNameList.add("设备列表");
		classifyNameList.add("设置");
		classifyNameList.add("周边导航");
		classifyNameList.add("绑定手表");

		ArrayList<Integer> classifyIconList = new ArrayList<Integer>();
		classifyIconList.add(R.drawable.icon_shishigenzong);
		classifyIconList.add(R.drawable.icon_lishiguiji);
		classifyIconList.add(R.drawable.dianzizhalan);
		classifyIconList.add(R.drawable.icon_shebeixiaoxi);
		classifyIconList.add(R.drawable.icon_shebeiliebiao);
		classifyIconList.add(R.drawable.icon_shezhi);
		classifyIconList.add(R.drawable.icon_zhoubiandaohang);
		classifyIconList.add(R.drawable.icon_shebeiliebiao);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Each cell gets a third of the display width, e.g. 1080 px gives 360, handed to
		// WatchAdapter.
		int width = wm.getDefaultDisplay().getWidth() / 3;
		WatchAdapter adapter = new WatchAdapter(this, classifyNameList, classifyIconList, width);
		mCalssifyGridView.setAdapter(adapter);
		// A transparent selector: no pressed highlight shows.
		mCalssifyGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mCalssifyGridView.setOnItemClickListener(this);
	}

	// 返回键
	public void back(View v) {
		onBackPressed();
	}

	/**
	 * Cells 0 to 3 and 5 need a device and a nonzero status; cells 4, 6 and 7 open regardless, so
	 * 4 and 6 may pass a null mDeviceObj.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent mIntent;
		switch (position) {
		case 0: // 实时跟踪(实时位置)
			if (mDeviceObj == null) {
				Toast.makeText(WatchActivity.this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
				return;
			}
			if(watchStatus==0){
				Toast.makeText(WatchActivity.this, "您的手表还未启用，请于管理员联系", Toast.LENGTH_LONG).show();	
				return;
			}
			mIntent = new Intent(WatchActivity.this, ChildWhereActivity.class);
			mIntent.putExtra("deviceId", mCurrentID);
			mIntent.putExtra("mDeviceObj", mDeviceObj);
			startActivity(mIntent);
			break;
		case 1: // 历史轨迹
			if (mDeviceObj == null) {
				Toast.makeText(WatchActivity.this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
				return;
			}
			if(watchStatus==0){
				Toast.makeText(WatchActivity.this, "您的手表还未启用，请于管理员联系", Toast.LENGTH_LONG).show();	
				return;
			}
			mIntent = new Intent(WatchActivity.this, HistoryRouteSetActivity.class);
			mIntent.putExtra("deviceId", mCurrentID);
			mIntent.putExtra("mDeviceObj", mDeviceObj);
			startActivity(mIntent);
			break;
		case 2: // 电子栅栏
			if (mDeviceObj == null) {
				Toast.makeText(WatchActivity.this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
				return;
			}
			if(watchStatus==0){
				Toast.makeText(WatchActivity.this, "您的手表还未启用，请于管理员联系", Toast.LENGTH_LONG).show();
				
				return;
			}
			mIntent = new Intent(WatchActivity.this, PalingListActivity.class);
			mIntent.putExtra("deviceId", mCurrentID);
			mIntent.putExtra("mDeviceObj", mDeviceObj);
			startActivity(mIntent);
			break;
		case 3: // 消息中心
			if (mDeviceObj == null) {
				Toast.makeText(WatchActivity.this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
				return;
			}
			if(watchStatus==0){
				Toast.makeText(WatchActivity.this, "您的手表还未启用，请于管理员联系", Toast.LENGTH_LONG).show();	
				return;
			}
			mIntent = new Intent(WatchActivity.this, MessageCenterActivity.class);
			mIntent.putExtra("deviceId", mCurrentID);
			mIntent.putExtra("mDeviceObj", mDeviceObj);
			startActivity(mIntent);
			break;
		case 4: // 设备列表
			mIntent = new Intent(WatchActivity.this, DeviceListActivity.class);
			mIntent.putExtra("deviceId", mCurrentID);
			mIntent.putExtra("mDeviceObj", mDeviceObj);
			// Request code 1 makes onActivityResult adopt the device the list screen returns.
			startActivityForResult(mIntent, 1);
			break;
		case 5: // 设置
			if (mDeviceObj == null) {
				Toast.makeText(WatchActivity.this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
				return;
			}
			if(watchStatus==0){
				Toast.makeText(WatchActivity.this, "您的手表还未启用，请于管理员联系", Toast.LENGTH_LONG).show();	
				return;
			}
			mIntent = new Intent(WatchActivity.this, FindChildSettingActivity.class);
			mIntent.putExtra("deviceId", mCurrentID);
			mIntent.putExtra("mDeviceObj", mDeviceObj);
			// Request code 2 makes onActivityResult reload the whole device list.
			startActivityForResult(mIntent, 2);
			break;
		case 6: // 周边导航
			mIntent = new Intent(WatchActivity.this, AmbitusSearchActivity.class);
			mIntent.putExtra("deviceId", mCurrentID);
			mIntent.putExtra("mDeviceObj", mDeviceObj);
			startActivity(mIntent);
			break;
		case 7: // 绑定手表
			mIntent = new Intent(WatchActivity.this, AddDeviceActivity.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onComplete(AbstractHttpRequestProcess request, final Object data) {
		runOnUiThread(new Runnable() {
			private ArrayList<DeviceObj> mData;

			@Override
			public void run() {
				// Nulling the dialog after dismissing it keeps later replies, such as the status
				// reply that has no dialog, from dismissing it again.
				if(WatchActivity.this.mDialog != null){
		    		WatchActivity.this.mDialog.dismiss();
		            WatchActivity.this.mDialog = null;
	    		}
				if (data != null) {
					if (isGetList) {
						// The cast holds only because isGetList is true while the list request is
						// outstanding.
						mData = (ArrayList<DeviceObj>) data;
						if (mData == null || mData.size() == 0) { // 暂无绑定手表
							Toast.makeText(WatchActivity.this, "您还没有绑定手表", 1000).show();
						} else {
							// The first device is the default and a match on mLastId overrides it:
							// for a list [A, B] where B's id equals mLastId, B is chosen; with no
							// match, A stays.
							mDeviceObj = mData.get(0);
							if (mData.size() != 0) {
								for (DeviceObj obj : mData) {
									if (obj.getId().equals(mLastId)) {
										mDeviceObj = obj;
										break;
									}
								}
								// device_id must be a decimal integer string, or parseInt throws.
								mCurrentID = Integer.parseInt(mDeviceObj.getDevice_id());
								// Cleared before the status request so its reply takes the
								// DeviceObj branch below.
								isGetList = false;
								Toast.makeText(WatchActivity.this, "设备成功获取", 1000).show();
								getDeviceStatus(mDeviceObj);
							}
						}
					} else {
						DeviceObj obj = (DeviceObj) data;
						setDeviceStatus(obj);
						Toast.makeText(WatchActivity.this, "状态获取成功", 1000).show();
					}
				}
			}
		});
	}

	/**
	 * Builds the status line from the selected device's name plus the reply's status string: for
	 * "1-battery80-0" the split gives three fields, watchStatus becomes 1, the motion label is
	 * added, and because there are more than two fields the second one is appended with "battery"
	 * replaced.
	 */
	private void setDeviceStatus(DeviceObj device) {
		StringBuilder builder = new StringBuilder();
		builder.append(mDeviceObj.getName());
		String status = device.getStatus();
		// split always returns an array, so the code below runs for every reply.
		String[] spitArray = status.split("-");
		if (spitArray != null) {
			// Codes outside 0 to 4 still set watchStatus but add no label.
			watchStatus=Integer.parseInt(spitArray[0]);
			switch (Integer.parseInt(spitArray[0])) {
			case 0: // 未启用
				builder.append(" 未启用");
				break;
			case 1: // 运动中
				builder.append(" 运动");
				break;
			case 2: // 静止
				builder.append(" 静止");
				break;
			case 3: // 离线
				builder.append(" 离线");
				break;
			case 4:
				builder.append(" 欠费");
				break;
			}
		}
		// With exactly two fields the battery part is skipped even though field 1 exists.
		if (spitArray.length > 2) {
			String elec = spitArray[1].replace("battery", "电量");
			builder.append(" " + elec);
		}
		mDeviceidText.setText(builder.toString());
	}

	/**
	 * 获取设备状态
	 */
	private void getDeviceStatus(DeviceObj device) {
		// Set before the request so the reply is read as a single DeviceObj.
		isGetList = false;
		mCurrentDevice = device;
		DianDianContext.getInstance().getDemoApi().getDeviceStatus(String.valueOf(device.getDevice_id()), this);
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request, BaseException error) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(WatchActivity.this.mDialog != null){
		    		WatchActivity.this.mDialog.dismiss();
		            WatchActivity.this.mDialog = null;
	    		}
				// The flag still holds the type of the failed request, which picks the message.
				if (isGetList) {
					Toast.makeText(WatchActivity.this, "获取设备失败", 1000).show();
				} else {
					Toast.makeText(WatchActivity.this, "获取设备状态失败", 1000).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;
			// Adopts the returned device and fetches its status; the choice is not written back to
			// the "watchsp" preferences.
			if (requestCode == 1) {
				mDeviceObj = (DeviceObj) data.getSerializableExtra("DeviceObj");
				mCurrentID = Integer.parseInt(mDeviceObj.getDevice_id());
				getDeviceStatus(mDeviceObj);
			} else if (requestCode == 2) {
				getDevices();
			}
		}
	}

	/**
	 * 获取设备
	 */
	private void getDevices() {
		// Marks the next reply as a list; each call shows a fresh dialog that the callbacks
		// dismiss.
		isGetList = true;
		mDialog = new WaittingDialog(WatchActivity.this, R.style.CustomDialogStyle, "获取数据中。。。");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		UserObj userinfo = DianDianContext.getInstance().getCurrentUser();
		DianDianContext.getInstance().getDemoApi().getDevice(userinfo.getToken(), this);
	}
	
}
