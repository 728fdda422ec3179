/*
 * First password recovery step: validates the phone number and asks the shared API client to send
 * a verification code. A waiting dialog stays up until the fragment, acting as ApiCallback, gets
 * onComplete or onFailure. Success goes to the host activity through GetBackPassListener; failure
 * shows the error text. A separate path, CheckVersionTask plus handler, fetches a similar result
 * over HttpURLConnection on a worker thread and hands it back as a Message.
 */
package com.study.dian.fragment.getpassfragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.activity.DianDianContext;
import com.study.dian.model.VersionObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.util.WaittingDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

public class GetVerificationFragment  extends ParentFragment{
	private TextView mGetVerbtn;
	private GetBackPassListener mGetBackPassListener;
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.getver_btn:
			getVer();
			break;
		}
	}
	
	/**
	 * Only the phone number is checked here; an invalid number shows a toast and no request is
	 * made.
	 */
	public void getVer(){
		TextView inputTeltext = (TextView)mMainView.findViewById(R.id.input_number);
		String inputTel = inputTeltext.getText().toString();
		if(!isPhone(inputTel)){
			Toast.makeText(getActivity(),"请输入正确手机号码",Toast.LENGTH_LONG).show();
		}else{
			mLoadingDialog = new WaittingDialog(getActivity(), R.style.CustomDialogStyle, "正在获取验证码...");
			mLoadingDialog.show();
			DianDianContext.getInstance().getDemoApi().getVerification(inputTel, this);
		}
		
	}
	
	
	@Override
	public void onComplete(AbstractHttpRequestProcess request, Object obj) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoadingDialog.dismiss();
				mGetBackPassListener.getVerSuccess();
			}
		});
	}
	
	@Override
	public void onFailure(AbstractHttpRequestProcess request, final BaseException e) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
				Toast.makeText(getActivity(), e.getMessage(), 1000)
						.show();
			}
		});
	}
	
	
	@Override
	protected int setContentViewResId() {
		return R.layout.fragment_getver;
	}
	
	@Override
	protected void initViews(){
		mGetBackPassListener = (GetBackPassListener) getActivity();
		mTitleView.setText("找回密码");
		
		mGetVerbtn = (TextView)mMainView.findViewById(R.id.getver_btn);
		mGetVerbtn.setOnClickListener(this);
	}
	
	
	@Override
	protected void initData() {
		
	}
	
	/**
	 * Same check as in GetBackPassFragment: exactly 11 characters, starting with 1 followed by 3,
	 * 5 or 8.
	 */
	public static boolean isPhone(String phone) {
		Pattern pattern = Pattern.compile("^1[358][0-9]{9}$"); // 验证手机号
		boolean isMatch;
		if(phone.length()!=11){
			isMatch=false;
		}else{
			isMatch = pattern.matcher(phone).matches();
		}
		return isMatch;
	}
	
	
	/**
	 * Message codes for handler. handleMessage acts only on GET_SUCCESS and GET_FAIL; any other
	 * code just dismisses the dialog.
	 */
	static final int GET_FAIL = 0;
	static final int GET_SUCCESS = 1;
	static final int CHECK_NOUPGRADE = 2;
	static final int CHECK_NETFAIL = 3;
	public class CheckVersionTask implements Runnable{
		String moblie;
		InputStream is ;
		VersionObj version;
		public CheckVersionTask(String moblie){
			this.moblie = moblie;
		}
		/**
		 * Status 200 or 201 sends the body as a GET_SUCCESS message. Any other status, or any
		 * exception including a timeout after the 5000 ms connect limit, sends GET_FAIL.
		 */
		public void run() {
			try {
				URL url= new URL("http://admin.sample-service.example/api/v1/users/find_password?mobile="+moblie);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				int code = conn.getResponseCode();
				if(code==HttpURLConnection.HTTP_OK || code ==HttpURLConnection.HTTP_CREATED){
					is = conn.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int len = -1;
					// Reads one byte at a time until -1; toString then decodes with the platform
					// default charset.
					while((len = is.read())!=-1){
						baos.write(len);
					}
					String result = baos.toString();
					Message msg = new Message();
					msg.obj = result;
					msg.what=GET_SUCCESS;
					handler.sendMessage(msg);
				}
				else{
					handler.sendEmptyMessage(GET_FAIL);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(GET_FAIL);
			}
		}
		
	}

	
	/**
	 * Created without a Looper argument, so it is tied to the thread that builds the fragment.
	 * handleMessage runs there even when CheckVersionTask posts from another thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case GET_SUCCESS:
				// 响应以逗号分隔，第二段以"0"开头表示成功
				String result = msg.obj.toString();
				// For example, "x,0ok" splits into ["x","0ok"] and counts as success, while a body
				// with no comma gives one part and shows the failure toast.
				String[] parsers = result.trim().split(",");
				if(parsers.length>1 && parsers[1].startsWith("0")){
					mGetBackPassListener.getVerSuccess();
				}else{
					Toast.makeText(getActivity(), "获取验证码失败", Toast.LENGTH_SHORT).show();
				}
				break;
				
				
			case GET_FAIL:
				Toast.makeText(getActivity(), "获取验证码失败", Toast.LENGTH_SHORT).show();
				break;
				
			}
		}
	};
}
