/*
 * Shows a friend's name and round avatar, taken from the starting intent, with three actions: open
 * a private chat, open that friend's DianDianQuanActivity page, or delete the friend. Deleting
 * starts an asynchronous request with this activity as its callback and keeps the returned request
 * object, so the callbacks can tell its result from others. Results may arrive off the main
 * thread, so both callbacks move to it with runOnUiThread before touching views. A successful
 * delete updates the shared friend list, broadcasts a refresh and closes the screen; a failure
 * restores the view and keeps it open.
 */
package com.study.dian.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.study.dian.R;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.DianDianQuanActivity;
import com.study.dian.model.DianDianQuanObj;
import com.study.dian.model.FriendObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class MyDialog extends Activity implements OnClickListener,ApiCallback{
	private TextView mChat,mLookDianDian,mDelFriend;
	private TextView mName;
	private ImageView mHead;
	private View mProgress;
	
	private String mNameStr,mIdStr,mAvatar;
	
	private AbstractHttpRequestProcess<ArrayList<ArrayList<DianDianQuanObj>>> dianDianQuanHttp;
	private AbstractHttpRequestProcess<ArrayList<FriendObj>> delFriendHttp;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_operation_layout);
		
		// RGB_565 drops alpha and uses half the memory of ARGB_8888; the avatar is cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new CircleBitmapDisplayer()).build();
		
		Intent intent = getIntent();
		// Must run before initViews, which shows the name and avatar read here.
		getData(intent);
		
		mHead = (ImageView) findViewById(R.id.head);
		mName = (TextView) findViewById(R.id.name);
		mChat = (TextView) findViewById(R.id.chat);
		mLookDianDian = (TextView) findViewById(R.id.look);
		mDelFriend = (TextView) findViewById(R.id.delFriend);
		mProgress = findViewById(R.id.progress);

		mChat.setOnClickListener(this);
		mLookDianDian.setOnClickListener(this);
		mDelFriend.setOnClickListener(this);
		
		initViews();
	}
	private void getData(Intent intent){
		/**
		 * 接收上个界面传递过来的值
		 */
		mNameStr = intent.getStringExtra("name");
		mIdStr = intent.getStringExtra("id");
		mAvatar = intent.getStringExtra("avatar");
	}
	private void initViews(){
		mName.setText(mNameStr);
		ImageLoader.getInstance().displayImage(mAvatar, mHead, options);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.chat:
			RongIM.getInstance().startPrivateChat(this, mIdStr, mNameStr);
			onBackPressed();
			break;

		case R.id.look:
			Intent intent = new Intent(this,DianDianQuanActivity.class);
			intent.putExtra("id", mIdStr);
			intent.putExtra("name", mNameStr);
			intent.putExtra("avatar", mAvatar);
			startActivity(intent);
			// Passes on the same three extras and closes this screen, so it is no longer on the
			// back stack.
			finish();
			break;
		case R.id.delFriend:
			// The progress view takes the name's place until a callback swaps them back.
			mProgress.setVisibility(View.VISIBLE);
			mName.setVisibility(View.GONE);
			
			DianDianApi api = DianDianContext.getInstance().getDemoApi();
			UserObj currentUser = DianDianContext.getInstance().getCurrentUser();
			
			// The returned request is stored so onComplete and onFailure can match it by identity.
			delFriendHttp = api.delFriend(currentUser.getToken(), this, mIdStr);
			
			break;

		default:
			break;
		}
		
		
	}
	@Override
	public void onComplete(final AbstractHttpRequestProcess request,
			final Object obj) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Only the delete request is handled; results for any other request are ignored.
				if (request == delFriendHttp) {
					@SuppressWarnings("unchecked")
					ArrayList<FriendObj> users = (ArrayList<FriendObj>)obj;
					
					// The returned list of friends goes to DianDianContext, and the refreshFriend
					// broadcast lets receivers reload.
					DianDianContext.getInstance().dealUsers(users);
					
					Intent intent = new Intent("refreshFriend");
					sendBroadcast(intent);
					
					mProgress.setVisibility(View.GONE);
					mName.setVisibility(View.VISIBLE);
					Toast.makeText(MyDialog.this, "取消好友成功", 1000).show();
					finish();
				}
			}
		});
	}

	@Override
	public void onFailure(final AbstractHttpRequestProcess request, BaseException e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (request == delFriendHttp) {
					mProgress.setVisibility(View.GONE);
					mName.setVisibility(View.VISIBLE);
					Toast.makeText(MyDialog.this, "取消好友失败", 1000).show();
				}
			}
		});
	}

}
