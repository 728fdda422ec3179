/*
 * Screen that lists pending class-join applications and lets the user accept each one. initData
 * builds an ApplyAdapter over the shared mData list, attaches it to the ListView that
 * initRefreshListView found, and then requests the application list with the cached user's token.
 * So mRefreshListView must be set before initData runs. The list request and every accept_join
 * call report to the same onComplete and onFailure. Both hop to the UI thread and tell the two
 * kinds of request apart by comparing the request object with mApplyListRequest.
 */
package com.study.dian.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.adapter.ApplyAdapter;
import com.study.dian.model.ApplyInfo;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

import java.util.ArrayList;

public class AddApplyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ApiCallback {

	private ListView mRefreshListView;
	private ArrayList<ApplyInfo> mData;
	private ApplyAdapter mAdapter;
	/**
	 * Kept so onComplete can recognise the list response by reference identity; any other
	 * completed request is treated as an accepted application.
	 */
	private AbstractHttpRequestProcess<ArrayList<ApplyInfo>> mApplyListRequest;
	private WaittingDialog mDialog;
	
	@Override
	protected int setContentViewResId() {
		return R.layout.apply_list;
	}

	@Override
	protected void initView() {
		mTitleView.setText("班级加入申请");
		MyApplication.getInstance().addActivity(this);
		initRefreshListView();
	}

	private void initRefreshListView() {
		mRefreshListView = (ListView) findViewById(R.id.refreshListview);
		mRefreshListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		mData = new ArrayList<ApplyInfo>();
		
		mAdapter = new ApplyAdapter(this, mData) {

			// Called for each row with that applicant's id; the accept button sends accept_join
			// for that id, and the result comes back to this activity's callbacks.
			@Override
			public void conver(ApplyAdapter.ViewHolder holder, int position, final String id) {
				holder.tongyibtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DianDianApi api = DianDianContext.getInstance().getDemoApi();
						api.accept_join(DianDianContext.getInstance()
								.getUserFromCache().getToken(),
								id, AddApplyActivity.this);
					}
				});
			}
		}; 

		mRefreshListView.setAdapter(mAdapter);
		DianDianApi api = DianDianContext.getInstance().getDemoApi();
		mApplyListRequest = api.getApplyRequestList(
				DianDianContext.getInstance().getUserFromCache().getToken(), this);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	public void back(View view) {
		this.onBackPressed();
	}

	@Override
	public void onComplete(final AbstractHttpRequestProcess httpRequest,
							final Object obj) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is closed and cleared before the result is inspected, so a later
				// callback does not dismiss it again.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
				// A null result shows nothing and leaves the list as it is.
				if (obj != null) {
					if (mApplyListRequest == httpRequest) {
						ArrayList<ApplyInfo> applyInfos = (ArrayList<ApplyInfo>) obj;
						// Results are appended, not swapped in, so loading the list a second time
						// would add the same rows again.
						mData.addAll(applyInfos);
						mAdapter.notifyDataSetChanged();
					} else {
						// An accept_join result only shows a success toast; the list itself is not
						// reloaded.
						Toast.makeText(AddApplyActivity.this, "成功", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess httpRequest,
							final BaseException excp) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The message comes straight from the exception, so its wording depends on the
				// network layer.
				Toast.makeText(AddApplyActivity.this, excp.getMessage(),
						Toast.LENGTH_LONG).show();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});
	}

}
