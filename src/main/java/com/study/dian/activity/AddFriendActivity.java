/*
 * Screen that searches users by phone number and shows the matches in a list. The title bar's
 * right button calls searchContact, which accepts only an 11-character input and then sends
 * searchUser with the current user's token. onComplete and onFailure both post their work to the
 * UI thread. A non-empty result is shown through a new ContactAdapter on mListView. An empty list
 * shows a "user does not exist" toast, and any failure shows a generic error toast.
 */
package com.study.dian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.adapter.ContactAdapter;
import com.study.dian.model.FriendObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;

import java.util.ArrayList;

/**
 * 查找添加等功能
 * 
 */
public class AddFriendActivity extends Activity implements ApiCallback {

	private EditText editText;
	private LinearLayout searchedUserLayout;
	private TextView nameText;
	private Button searchBtn;
	private ImageView avatar;
	private InputMethodManager inputMethodManager;
	private String toAddUsername;
	private ProgressDialog progressDialog;
	private ListView mListView;
	private Button mRightBtn;
	private TextView mTitleView,mTextView;
	/**
	 * Views are looked up only after setContentView, because findViewById finds views only in the
	 * layout that has been inflated. The shared title-bar button is then relabelled and turned
	 * into the search trigger.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_constant_layout);
		MyApplication.getInstance().addActivity(this);
		mListView = (ListView) findViewById(R.id.list);
		editText = (EditText) findViewById(R.id.searchEdit);
		mRightBtn = (Button)findViewById(R.id.right_btn);
		mTitleView = (TextView) findViewById(R.id.title);
		mTitleView.setText("查找联系人");
		nameText = (TextView) findViewById(R.id.name);
		avatar = (ImageView) findViewById(R.id.avatar);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		MyApplication.getInstance().addActivity(this);
		mRightBtn.setText("查找");
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchContact();
			}
		});
		
	}

	
	public void searchContact(){
		String name = editText.getText().toString();
		// Length is the only format rule. For example, an 11-character entry goes on to the
		// search, while 10 or 12 characters fall to the else branch and show the toast.
		if (name != null && !"".equals(name) && name.length() == 11) {
			// Remembers the number that was last sent for searching.
			toAddUsername = name;
			if (TextUtils.isEmpty(name)) {
				String st = "请输入正确的手机号";
				startActivity(new Intent(AddFriendActivity.this, AlertDialog.class)
						.putExtra("msg", st));
				return;
			}
			UserObj user = DianDianContext.getInstance().getCurrentUser();
			DianDianContext.getInstance().getDemoApi().searchUser(user.getToken(), this, name);
		} else {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			return;
		}
		
	}
	
	public void back(View view) {
		this.onBackPressed();
	}


	@Override
	public void onComplete(AbstractHttpRequestProcess httpRequest,
			Object object) {
			// The cast runs on the callback thread before posting. A null result matches neither
			// branch in run(), so nothing is shown.
			final ArrayList<FriendObj> searchUsers = (ArrayList<FriendObj>) object;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (searchUsers != null && searchUsers.size() > 0) {
						// Each successful search installs a new adapter, so the previous results
						// are replaced rather than merged.
						ContactAdapter adapter = new ContactAdapter(AddFriendActivity.this,
								R.layout.row_contants_search, searchUsers);
						mListView.setAdapter(adapter);
					}else if(searchUsers != null && searchUsers.size() ==0){
						Toast.makeText(AddFriendActivity.this, "用户不存在", 1000).show();
					}
				}
			});
	}

	
	@Override
	public void onFailure(AbstractHttpRequestProcess httpRequest,
			BaseException excp) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The exception detail is not shown; every failure gets the same message.
				Toast.makeText(AddFriendActivity.this, "数据返回失败", 1000).show();
			
			}
		});
		
	}

}
