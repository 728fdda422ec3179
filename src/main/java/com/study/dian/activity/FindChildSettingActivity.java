/*
 * Shows a watch's settings screen: it fetches the device's current settings, opens one dialog per
 * setting, and sends the confirmed values to the server through the demo API. A settings click
 * goes through setting(), which opens a dialog via showSetingDialog. That dialog's confirm button
 * calls command(), which turns its fields into a command type and parameter for sendCommandByAPP,
 * or into a password update. Every request reports back to the same onComplete and onFailure pair.
 * The isGetSeting and isChangePass flags and the stored unbind request tell the responses apart,
 * so they must be set before a request is sent.
 */
package com.study.dian.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.UserObj;
import com.study.dian.model.WatchSetingObj;
import com.study.dian.model.watchDeviceObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

import java.util.HashMap;

public class FindChildSettingActivity extends BaseActivity implements
		ApiCallback {
	private EditText mMainTelEdit;
	private EditText mSosTelEdit1;
	private EditText mSosTelEdit2;
	private EditText mOldPassEdit;
	private EditText mNewPassEdit;
	private EditText mNewPassEdit2;

	private EditText mWhiteEdit1;
	private EditText mWhiteEdit2;
	private EditText mWhiteEdit3;
	private EditText mWhiteEdit4;

	private RadioGroup mTimengroup;
	private RadioButton mShenDianBtn;
	private RadioButton mKuaiSuBtn;
	private RadioButton mBiaoZhunBtn;

	private RadioGroup mReleaseGroup;
	private RadioButton mOpenBtn;
	private RadioButton mColoseBtn;

	/**
	 * Read from the intent extras in initData; a deviceId of 0 is treated as no bound watch.
	 */
	private DeviceObj mDeviceObj;
	private int mDeviceId;
	/**
	 * Stays null until a settings fetch succeeds in onComplete; dialogs that prefill from it offer
	 * a refetch while it is null.
	 */
	private WatchSetingObj mDeviceSeting;
	private HashMap<String, String> mShareMap;
	private WaittingDialog mDialog;
	/**
	 * Kept so onComplete can recognise the unbind response by object identity.
	 */
	private AbstractHttpRequestProcess<watchDeviceObj> mRelieveWatchRequest;

	/**
	 * Chooses the failure message in onComplete; set by updateDevicePass and cleared on each
	 * setting() click.
	 */
	private boolean isChangePass=false;
	/**
	 * True while a settings fetch is pending, so onComplete reads the next non-null result as
	 * WatchSetingObj rather than DeviceObj.
	 */
	private boolean isGetSeting=false;

	@Override
	protected int setContentViewResId() {

		return R.layout.find_child_setting_layout;
	}

	@Override
	protected void initView() {
		mTitleView.setText("设置");

	}

	@Override
	protected void initData() {
		mDeviceObj = (DeviceObj) getIntent().getSerializableExtra("mDeviceObj");
		mDeviceId = getIntent().getIntExtra("deviceId", 0);
		// A missing deviceId extra yields 0; no fetch is made then and mDeviceSeting stays null.
		if(mDeviceId==0){
			Toast.makeText(this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
		}else{
			mDialog = new WaittingDialog(FindChildSettingActivity.this,
					R.style.CustomDialogStyle, "设置信息获取中。。。");
			if (mDialog != null && !mDialog.isShowing())
				mDialog.show();
			// Set before the request so the shared callback reads the result as settings.
			isGetSeting=true;
			DianDianContext.getInstance().getDemoApi()
			.getDeviceSeting(mDeviceObj.getDevice_id(),this);
			
		}
	
	}

	/**
	 * Receives clicks from the settings rows and dispatches on the clicked view's id. It clears
	 * isChangePass first so a failed command is not reported as a wrong password.
	 */
	public void setting(View view) {
		isChangePass=false;
		if(mDeviceObj==null||mDeviceId==0){
			Toast.makeText(this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
			return;
		}
		switch (view.getId()) {
		case R.id.mainControlNumArrow:
			setMainTelPhone();
			break;
		case R.id.setSosPhoneArrow:
			setSosPhone();
			break;
		case R.id.deviceInfoArrow:
			showDeviceInfo();
			break;
		case R.id.whileNameListArrow:
			setWhiteName();
			break;
		case R.id.gpsDataUplaodArrow:
			setUpLoadGpsTime();
			break;
		case R.id.colosewatchlayout:
			setColoseWatch();
			break;
		case R.id.releasewarnlayout:
			setReleaseWarn();
			break;
		case R.id.changepasslayout:
			setNewPass();
			break;
		case R.id.relievewatch:
			toRelieveWatch();
			break;
		case R.id.updatename:
			toUpdateName();
			break;
		default:
			break;
		}
	}
	private void toUpdateName() {
		Intent intent=new Intent(this,UpdateWatchName.class);
		intent.putExtra("watchid", mDeviceObj.getId());
		intent.putExtra("watchname", mDeviceObj.getName());
		startActivity(intent);
	}

	/**
	 * Offers a retry when settings are missing; confirming repeats the same fetch as initData, and
	 * cancelling does nothing.
	 */
	private void showGetSetingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FindChildSettingActivity.this);
		builder.setTitle("设置信息");
		builder.setMessage("设备信息未能成功获取，是否重新获取设备信息");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mDialog = new WaittingDialog(FindChildSettingActivity.this,
						R.style.CustomDialogStyle, "设置信息获取中。。。");
				if (mDialog != null && !mDialog.isShowing())
					mDialog.show();
				isGetSeting=true;
				DianDianContext.getInstance().getDemoApi()
				.getDeviceSeting(mDeviceObj.getDevice_id(),FindChildSettingActivity.this);
				
			}
		
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.show();
	}

	/**
	 * GPS定位
	 */
	private void setUpLoadGpsTime() {
		if(mDeviceSeting==null){
			showGetSetingDialog();
			return;
		}
		View view = showSetingDialog("GPS定位", R.layout.setting_dialog_gps);
		mTimengroup = (RadioGroup) view.findViewById(R.id.timengroup);
		mShenDianBtn = (RadioButton) view.findViewById(R.id.shendian_btn);
		mKuaiSuBtn = (RadioButton) view.findViewById(R.id.kuaisu_btn);
		mBiaoZhunBtn = (RadioButton) view.findViewById(R.id.biaozhun_btn);
		// Example: an upload time of "3600" checks the shendian button, "600" the biaozhun button,
		// and any other value the kuaisu button.
		if(mDeviceSeting.getUploadTime().equals("3600")){
			mTimengroup.check(mShenDianBtn.getId());	
		}else if(mDeviceSeting.getUploadTime().equals("600")){
			mTimengroup.check(mBiaoZhunBtn.getId());
		}else{
			mTimengroup.check(mKuaiSuBtn.getId());
		}

	}

	/**
	 * 设置主控号码
	 */
	private void setMainTelPhone() {
		if(mDeviceSeting==null){
			showGetSetingDialog();
			return;
		}
		View view = showSetingDialog("主控号码", R.layout.setting_dialog_maintel);
		mMainTelEdit = (EditText) view.findViewById(R.id.maintel_edit);
		mMainTelEdit.setText(mDeviceSeting.getCenterPhone());
	}

	/**
	 * 远程关机
	 */
	private void setColoseWatch() {
		// Needs no prefetched settings, so it skips the mDeviceSeting check.
		showSetingDialog("远程关机", R.layout.setting_dialog_colose);
	}

	/**
	 * 更改密码
	 */
	private void setNewPass() {
		// Fields start empty; their values are only validated when the dialog is confirmed, in
		// updateDevicePass.
		View view = showSetingDialog("修改密码", R.layout.setting_dialog_changepass);
		mOldPassEdit = (EditText) view.findViewById(R.id.oldpass_edit);
		mNewPassEdit = (EditText) view.findViewById(R.id.newpass_edit);
		mNewPassEdit2 = (EditText) view.findViewById(R.id.newpass_edit2);
	}

	/**
	 * 拆除报警
	 */
	private void setReleaseWarn() {
		if(mDeviceSeting==null){
			showGetSetingDialog();
			return;
		}
		View view = showSetingDialog("拆除报警", R.layout.setting_dialog_release);
		mReleaseGroup = (RadioGroup) view.findViewById(R.id.releasegroup);
		mOpenBtn = (RadioButton) view.findViewById(R.id.open_btn);
		mColoseBtn = (RadioButton) view.findViewById(R.id.colose_btn);
		// Only the last character matters: a value ending in "1" checks the open button, and any
		// other ending checks the close button.
		if(mDeviceSeting.getRemove().endsWith("1")){
			mReleaseGroup.check(mOpenBtn.getId());
		}else{
			mReleaseGroup.check(mColoseBtn.getId());
		}
		
	}

	/**
	 * 设置SOS号码
	 */
	private void setSosPhone() {
		if(mDeviceSeting==null){
			showGetSetingDialog();
			return;
		}
		View view = showSetingDialog("紧急号码", R.layout.setting_dialog_sostel);
		mSosTelEdit1 = (EditText) view.findViewById(R.id.sostel_edit1);
		mSosTelEdit2 = (EditText) view.findViewById(R.id.sostel_edit2);
		mSosTelEdit1.setText(mDeviceSeting.getSos1());
		mSosTelEdit2.setText(mDeviceSeting.getSos2());
	}

	/**
	 * 添加白名单
	 */
	private void setWhiteName() {
		if(mDeviceSeting==null){
			showGetSetingDialog();
			return;
		}
		View view = showSetingDialog("白名单", R.layout.setting_dialog_whitenamel);
		mWhiteEdit1 = (EditText) view.findViewById(R.id.white_edit1);
		mWhiteEdit2 = (EditText) view.findViewById(R.id.white_edit2);
		mWhiteEdit3 = (EditText) view.findViewById(R.id.white_edit3);
		mWhiteEdit4 = (EditText) view.findViewById(R.id.white_edit4);
		// The comma-separated list fills the fields in order; for example "111,222" sets the first
		// two and leaves the others empty.
		String[] whiteTels=mDeviceSeting.getBmd().split(",");
		if(whiteTels==null||whiteTels.length==0){
			return;
		}else if (whiteTels.length<=1) {
			mWhiteEdit1.setText(whiteTels[0]);
		}else if(whiteTels.length<=2){
			mWhiteEdit1.setText(whiteTels[0]);
			mWhiteEdit2.setText(whiteTels[1]);
		}else if(whiteTels.length<=3){
			mWhiteEdit1.setText(whiteTels[0]);
			mWhiteEdit2.setText(whiteTels[1]);
			mWhiteEdit3.setText(whiteTels[2]);
		}else if(whiteTels.length<=4){
			mWhiteEdit1.setText(whiteTels[0]);
			mWhiteEdit2.setText(whiteTels[1]);
			mWhiteEdit3.setText(whiteTels[2]);
			mWhiteEdit4.setText(whiteTels[3]);
		}
			
	}

	/**
	 * 查看设备信息
	 */
	private void showDeviceInfo() {
		if(mDeviceObj==null||mDeviceId==0){
			Toast.makeText(this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent=new Intent(this,DeviceDetailActivity.class);
		intent.putExtra("mDeviceObj",mDeviceObj);
		intent.putExtra("mDeviceId",mDeviceId);
		startActivity(intent);
	}

	/**
	 * Sets isChangePass first so a zero state in onComplete yields the password-failure message.
	 * Each password must be exactly six characters; for example "12345" is rejected before any
	 * request is made.
	 */
	private void updateDevicePass(String oldPass,String newpass,String confirmpass){
		isChangePass=true;
		if(oldPass==null||"".equals(oldPass)||oldPass.length()!=6){
			Toast.makeText(this, "请输入6位原密码", Toast.LENGTH_LONG).show();
			return;
		}
		if(newpass==null||"".equals(newpass)||newpass.length()!=6){
			Toast.makeText(this, "请输入6位新密码", Toast.LENGTH_LONG).show();
			return;
		}
		// Checked after the length tests, so a mismatching confirmation is reported only once both
		// passwords have six characters.
		if(confirmpass==null||!newpass.equals(confirmpass)){
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
			return;
		}
		mDialog = new WaittingDialog(FindChildSettingActivity.this,
				R.style.CustomDialogStyle, "获取数据中。。。");
		if (mDialog != null && !mDialog.isShowing())
			mDialog.show();
		DianDianContext.getInstance().getCurrentUser();
		if (mDeviceObj == null && mDeviceId == 0){
			Toast.makeText(this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
		} else {
			
			// Sends the numeric device id as a string, unlike sendCommandByAPP, which uses fields
			// of mDeviceObj.
			DianDianContext.getInstance().getDemoApi()
				.updateDevicePass(String.valueOf(mDeviceId), oldPass, newpass, this);
		}
	}
	/**
	 * 远程控制指令
	 */
	private void sendCommandByAPP(String type, String paramter){
		// Shows a waiting dialog that onComplete or onFailure dismisses.
		mDialog = new WaittingDialog(FindChildSettingActivity.this,
				R.style.CustomDialogStyle, "获取数据中。。。");
		if (mDialog != null && !mDialog.isShowing())
			mDialog.show();
		DianDianContext.getInstance().getCurrentUser();
		if (mDeviceObj == null && mDeviceId == 0){
			Toast.makeText(this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
		} else {
			// The type picks the action and paramter carries its value; power-off sends an empty
			// parameter.
			DianDianContext.getInstance().getDemoApi()
				.sendCommandByAPP(mDeviceObj.getDevice_serial(), mDeviceObj.getDevice_id(), type,mDeviceObj.getModel(),paramter, this);
		}
	}
	private void command(View view) {
		// The tag is the layout id set by showSetingDialog, so it names which dialog was
		// confirmed.
		int layoutID=(Integer) view.getTag();
		switch (layoutID) {
		case R.layout.setting_dialog_maintel://主机号码
			mShareMap=new HashMap<String, String>();
			mShareMap.put("maintel", mMainTelEdit.getText().toString());
			sendCommandByAPP("CENTER", mMainTelEdit.getText().toString());
			break;
		case R.layout.setting_dialog_sostel://紧急联系人
			// Example: numbers a and b are sent as "a,b,", with a trailing comma.
			String sostel=mSosTelEdit1.getText().toString()+","+mSosTelEdit2.getText().toString()+",";
			sendCommandByAPP("SOS",sostel);
			
			break;
		case R.layout.setting_dialog_colose://关机
			mShareMap=new HashMap<String, String>();
			sendCommandByAPP("POWEROFF","");
			break;
		case R.layout.setting_dialog_gps://GPS定位
			// The checked radio button's tag is sent as the upload parameter, so each button's tag
			// in the layout must hold a string.
			RadioButton gpsbtn=(RadioButton) view.findViewById(mTimengroup.getCheckedRadioButtonId());
			mShareMap=new HashMap<String, String>();
			mShareMap.put("gps", String.valueOf(gpsbtn.getId()));
			sendCommandByAPP("UPLOAD", (String) gpsbtn.getTag());
			
			break;
		case R.layout.setting_dialog_release://拆除报警
			RadioButton btn=(RadioButton) view.findViewById(mReleaseGroup.getCheckedRadioButtonId());
			String paramter=(String) btn.getTag();
			sendCommandByAPP("REMOVE", paramter);
			mShareMap=new HashMap<String, String>();
			mShareMap.put("release_warn", String.valueOf(btn.getId()));
			break;
		case R.layout.setting_dialog_whitenamel://白名单
			// All four fields are always joined, so empty ones leave empty entries, such as
			// "111,,,".
			String whiteList=mWhiteEdit1.getText().toString()+","+mWhiteEdit2.getText().toString()+","+mWhiteEdit3.getText().toString()+","+mWhiteEdit4.getText().toString();
			sendCommandByAPP("WHITELIST1", whiteList);			
			break;
		case R.layout.setting_dialog_changepass://密码
			String oldPass=mOldPassEdit.getText().toString(),newpass=mNewPassEdit.getText().toString(),confirmpass=mNewPassEdit2.getText().toString();
			updateDevicePass(oldPass, newpass, confirmpass);
			break;
		default:
			break;
		}

	}

	/**
	 * Inflates the layout and tags the view with its layout id for command(). The view is returned
	 * so the caller can find and prefill fields before the user confirms. The confirm button reads
	 * the fields only when pressed.
	 */
	private View showSetingDialog(String dialogTitle, int layoutId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FindChildSettingActivity.this);
		builder.setTitle(dialogTitle);
		final View view = LayoutInflater.from(FindChildSettingActivity.this)
				.inflate(layoutId, null);
		view.setTag(layoutId);
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				command(view);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.show();
		return view;
	}
	public void back(View view){
		onBackPressed();
	}
	@Override
	public void onComplete(final AbstractHttpRequestProcess request, final Object obj) {
		final Object data=obj;
		runOnUiThread(new Runnable() {
			public void run() {
				if(mDialog!=null){
					mDialog.dismiss();
					mDialog=null;
				}
				// The unbind request is recognised by identity and ends the screen, returning the
				// device id as its result.
				if(request==mRelieveWatchRequest){
					Intent intent=new Intent();
					intent.putExtra("deviceid", mDeviceId);
					Toast.makeText(FindChildSettingActivity.this, "操作成功", 1000).show();
					setResult(RESULT_OK, intent);
					finish();
				}else if(data==null){
					isGetSeting=false;
				}else{
					// While a fetch is pending, the result is taken as the settings and nothing is
					// shown.
					if(isGetSeting){
						mDeviceSeting=(WatchSetingObj) data;
						isGetSeting=false;
						return;
					}
					
					// Any other result is a command reply. A state above zero, for example "1",
					// means success; zero or below shows a password or device-state message
					// depending on isChangePass.
					DeviceObj obj=(DeviceObj) data;
					Log.i("resultstate",obj.getState());
					if(Integer.parseInt(obj.getState())>0){
						Toast.makeText(FindChildSettingActivity.this, "操作成功", 1000).show();
					}else{
						if(isChangePass){
							Toast.makeText(FindChildSettingActivity.this, "密码修改失败,请确认原密码是否正确", 1000).show();
						}else{
							Toast.makeText(FindChildSettingActivity.this, "当前设备状态下不能发送指令", 1000).show();
						}
						
					}
				}
			}
		});
		
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request, final BaseException exception) {
		runOnUiThread(new Runnable() {
			public void run() {
				if(mDialog!=null){
					mDialog.dismiss();
					mDialog=null;
				}
				// Clearing the flag keeps a later command reply from being read as settings.
				isGetSeting=false;
				Toast.makeText(FindChildSettingActivity.this, exception.getMessage(), 1000).show();
			}
		});
	}

	/**
	 * 解除设备绑定
	 */
	public void toRelieveWatch(){
		
		if(mDeviceId==0){
			Toast.makeText(this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
			return;
		}
		
		mDialog = new WaittingDialog(FindChildSettingActivity.this,
				R.style.CustomDialogStyle, "获取数据中。。。");
			if (mDialog != null && !mDialog.isShowing())
		mDialog.show();
		UserObj currentUser = DianDianContext.getInstance().getCurrentUser();
		// The returned request object is stored so onComplete can match it.
		mRelieveWatchRequest = DianDianContext.getInstance().getDemoApi()
				.relieveWatch(currentUser.getToken(),
						mDeviceObj.getId(),
						mDeviceObj.getDevice_id(),
						this);
	}

}
