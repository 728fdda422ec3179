/*
 * Shows a list of site news items filtered by a grid of category tags. On start it shows a waiting
 * dialog and requests the tags. When they arrive, the first tag is selected, the grid is built and
 * the first page of news for that tag is requested. Both requests report to the same onComplete
 * and onFailure callbacks, which tell them apart by comparing the request object with mRequest and
 * mSiteNewsRequest. The shared isRefresh flag, set before each news request, decides whether the
 * response replaces mData or is added to it.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.adapter.ClassAndSchoolNotificationAdapter;
import com.study.dian.adapter.NewSiteAdapter;
import com.study.dian.model.NewsSitesTag;
import com.study.dian.model.SitNewsObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.studycirclelistviewlibrary.listview.PullToRefreshBase;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 学校点点 通知
 */
public class SiteNewsActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, ApiCallback {

	// 下拉刷新，
	private PullToRefreshListView mRefreshListView;
	/**
	 * Bound to the mData list instance, so changes appear only if that same list is changed in
	 * place and the adapter is notified.
	 */
	private ClassAndSchoolNotificationAdapter<SitNewsObj> mAdapter;
	private ArrayList<SitNewsObj> mData;
	/**
	 * Category tags from the first request; null until that request completes.
	 */
	private ArrayList<NewsSitesTag> mTagList;
	// 请求
	private AbstractHttpRequestProcess<ArrayList<NewsSitesTag>> mRequest;
	/**
	 * Holds the latest news request; a news response whose request is not this reference matches
	 * neither branch in onComplete and is ignored apart from stopping the refresh animation.
	 */
	private AbstractHttpRequestProcess<ArrayList<SitNewsObj>> mSiteNewsRequest;
	private TextView mTitle;

	// 等待框
	private WaittingDialog mDialog;
	// 刷新
	private boolean isRefresh = true;
	private GridView mGridview;
	private NewSiteAdapter mNewSiteAdapter;
	/**
	 * Id of the selected tag, sent with every news request; null until tags load, then replaced by
	 * each grid click.
	 */
	private String currentId;

	@Override
	protected int setContentViewResId() {
		return R.layout.site_news_layout;
	}

	@Override
	protected void initView() {
		MyApplication.getInstance().addActivity(this);
		mTitle = mTitleView;
		mTitleView.setText("点点陪伴");
		mRightBtn.setText("投稿");
		mGridview = (GridView) findViewById(R.id.gridview);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// 高亮选中
				mData.clear();
				// The list is emptied and redrawn before the new tag's news arrives, so items of
				// the old tag are not shown under the new selection.
				mAdapter.notifyDataSetChanged();
				mNewSiteAdapter.setSelectPosition(position);
				mNewSiteAdapter.notifyDataSetChanged();
				// 记录大类
				currentId = mNewSiteAdapter.getItem(position).getId();
				// Requests from id "0" with isRefresh set, so the response replaces whatever is in
				// mData.
				refresh();

			}
		});
		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(SiteNewsActivity.this,
						SendNewsActivity.class);
				// The tag list is passed as it stands, so it is null if the button is pressed
				// before the tag request completes.
				intent.putExtra("tags", mTagList);
				startActivity(intent);

			}
		});
		initRefreshListView();
	}

	@Override
	protected void initData() {
		// Items passed in the intent are shown at once; a missing extra falls back to an empty
		// list, so later size checks and clears never hit null.
		mData = getIntent().getParcelableArrayListExtra("data");

		if (mData == null) {
			mData = new ArrayList<SitNewsObj>();
		}
		mAdapter = new ClassAndSchoolNotificationAdapter<SitNewsObj>(this, mData);
		// Relies on mRefreshListView, which initRefreshListView looks up during initView.
		mRefreshListView.setAdapter(mAdapter);
		getSiteNewsTypes();
	}

	/**
	 * 刷新
	 * 
	 */
	private void refresh() {

		// Set before the request so onComplete clears mData before adding the results.
		isRefresh = true;
		getDatas(currentId, "0");

	}

	/**
	 * 加载 with lastid
	 * 
	 */
	private void loadMore() {
		isRefresh = false;
		String last_id = "0";
		// With 20 items the id of the item at index 19 is sent; an empty list sends "0", the same
		// value a refresh uses.
		if (mData.size() != 0) {
			SitNewsObj obj = mData.get(mData.size() - 1);
			last_id = obj.getId();
		}

		getDatas(currentId, last_id);
	}

	/**
	 * 初始化刷新控件
	 * 
	 */
	private void initRefreshListView() {

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshListview);

		// 设置刷新模式
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 点击item
		mRefreshListView.setOnItemClickListener(this);

		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 刷新
				refresh();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 加载更多
				loadMore();

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(this, SchoolClassNotificationDetailActivity.class);
		intent.putExtra("type", "siteNews");
		intent.putExtra("url", "http://admin.newsportal.example/site_news/"
				+ mData.get(position - 1).getId());
		intent.putExtra("name", mData.get(position - 1).getTitle());
		startActivity(intent);
	}

	// 返回
	public void back(View view) {
		onBackPressed();
	}

	@Override
	public void onComplete(final AbstractHttpRequestProcess request, final Object obj) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 停止刷新
				mRefreshListView.onRefreshComplete();
				// Requests are matched by reference, not by type, to route each response to the
				// right handling.
				if (mRequest == request) {
					mTagList = (ArrayList<NewsSitesTag>) obj;
					// 默认加载第一个
					if (mTagList != null && mTagList.size() > 0) {
						currentId = mTagList.get(0).getId();
						loadGridView(mTagList);
						// The waiting dialog stays open here and is dismissed when the news
						// response or a failure arrives.
						getDatas(mTagList.get(0).getId(), "0");
					} else {
						mDialog.dismiss();
					}

				} else if (mSiteNewsRequest == request) {

					if (obj != null) {
						if (isRefresh) {
							mData.clear();
						}
						ArrayList<SitNewsObj> resultData = (ArrayList<SitNewsObj>) obj;
						mData.addAll(resultData);
						mAdapter.notifyDataSetChanged();

						// An empty page keeps the existing items and only shows the no-more-data
						// toast; a null result shows the same toast without touching mData.
						if (resultData.size() == 0) {
							Toast.makeText(SiteNewsActivity.this, "没有更多数据了", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(SiteNewsActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
					}

					mDialog.dismiss();
				}
			}
		});
	}

	/** 加载gridview */
	private void loadGridView(ArrayList<NewsSitesTag> data) {
		mNewSiteAdapter = new NewSiteAdapter(this, data);
		mNewSiteAdapter.setSelectPosition(0);
		mGridview.setAdapter(mNewSiteAdapter);
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request, final BaseException e) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mRefreshListView.onRefreshComplete();
				// Dismissed on a failure of either request, because both share this callback.
				mDialog.dismiss();
				Toast.makeText(SiteNewsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/** 获取陪伴大类 */
	private void getSiteNewsTypes() {

		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "获取校园点点列表中...");
		mDialog.show();
		DianDianApi api = DianDianContext.getInstance().getDemoApi();
		// The cached user's token authenticates the call; the returned request is kept so
		// onComplete can recognise its response.
		mRequest = api.getSiteNewsTypes(
				DianDianContext.getInstance().getUserFromCache().getToken(), "0", this);

	}

	/*** 获取我的陪伴 */
	private void getDatas(String tagid, String last_id) {
		DianDianApi api = DianDianContext.getInstance().getDemoApi();
		// Overwrites the previous news request, so only the newest one's response is handled.
		mSiteNewsRequest = api.getSiteNews(tagid,
				DianDianContext.getInstance().getUserFromCache().getToken(), last_id,
				this);
	}

}
