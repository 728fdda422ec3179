/*
 * Homework list with read and unread tabs. mWorks holds what has loaded, in server order. mList
 * holds the shown rows, which buildRows derives from mWorks by inserting month title rows. One
 * ApiCallback serves both request kinds. Mark-read requests are recognised by their key in
 * mReadingWorks, and any other response is a list page that isRefresh says to replace or append.
 * Switching tabs empties the list and reloads it from the start.
 */
package com.study.dian.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.adapter.WorkAdapter;
import com.study.dian.model.WorkObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.studycirclelistviewlibrary.listview.PullToRefreshBase;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 作业通知: homework pages of one read state (未读 readed=0, 已读 readed=1), grouped under
 * month title rows. Pulling down reloads from id "0"; pulling up asks for the homework after the
 * last loaded id. Tapping an unread homework marks it read, which moves it out of the unread
 * list.
 */
public class WorkActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		ApiCallback {

	private PullToRefreshListView mRefreshListView;
	private RadioGroup mReadGroup;
	private WorkAdapter<WorkObj> mAdapter;
	/** 已加载的作业, in server order */
	private ArrayList<WorkObj> mWorks = new ArrayList<WorkObj>();
	/** 显示的行: month titles and homework */
	private ArrayList<WorkObj> mList = new ArrayList<WorkObj>();

	/**
	 * 0 is the unread tab and 1 the read tab; the value goes to getWorks and limits marking to
	 * unread.
	 */
	private int mReaded = 0;
	/**
	 * Set by refresh or loadMore before their request; a list response is applied according to
	 * whichever ran last.
	 */
	private boolean isRefresh = true;
	/** 已读请求与其作业 */
	private HashMap<AbstractHttpRequestProcess, WorkObj> mReadingWorks = new HashMap<AbstractHttpRequestProcess, WorkObj>();
	private WaittingDialog mDialog;

	@Override
	protected int setContentViewResId() {
		return R.layout.work_layout;
	}

	@Override
	protected void initView() {
		mTitleView.setText("作业通知");
		mReadGroup = (RadioGroup) findViewById(R.id.readGroup);
		// The tab is checked before the listener is set, so this first check triggers no load;
		// initData does that.
		mReadGroup.check(R.id.unreadBtn);
		mReadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mReaded = checkedId == R.id.readedBtn ? 1 : 0;
				// Emptying the rows at once keeps the old tab's homework from showing while the
				// new tab loads.
				mWorks.clear();
				buildRows();
				showDialog();
				refresh();
			}
		});
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshListview);
		// BOTH lets the list be pulled down to refresh and pulled up to load more.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnItemClickListener(this);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadMore();
			}
		});
	}

	@Override
	protected void initData() {
		// The adapter holds mList itself, so buildRows must refill that same list and never assign
		// a new one.
		mAdapter = new WorkAdapter<WorkObj>(this, mList);
		mRefreshListView.setAdapter(mAdapter);
		showDialog();
		refresh();
	}

	private void showDialog() {
		if (mDialog == null) {
			mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "获取作业中。。。");
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void refresh() {
		isRefresh = true;
		DianDianApi api = DianDianContext.getInstance().getDemoApi();
		// "0" as last id asks for the first page.
		api.getWorks(mReaded, DianDianContext.getInstance().getUserFromCache().getToken(), "0",
				this);
	}

	private void loadMore() {
		isRefresh = false;
		String last_id = "0";
		// Asks for the homework after the last loaded id; with nothing loaded this is "0", like
		// refresh, but the result is appended.
		if (mWorks.size() != 0) {
			last_id = mWorks.get(mWorks.size() - 1).getId();
		}
		DianDianApi api = DianDianContext.getInstance().getDemoApi();
		api.getWorks(mReaded, DianDianContext.getInstance().getUserFromCache().getToken(),
				last_id, this);
	}

	/**
	 * Rebuilds the shown rows from mWorks: a month title row goes before the first homework of
	 * each month (by created_at), then the adapter is told.
	 */
	private void buildRows() {
		mList.clear();
		// -1 can never equal a real year*100+month key, so the first dated homework always gets a
		// title.
		int lastKey = -1;
		Calendar calendar = Calendar.getInstance();
		for (WorkObj work : mWorks) {
			long seconds;
			try {
				// created_at is read as decimal seconds. An unparsable or negative value gets no
				// title row and the homework falls under the previous title.
				seconds = Long.parseLong(work.getCreated_at());
			} catch (NumberFormatException e) {
				seconds = -1;
			}
			if (seconds >= 0) {
				// Seconds are multiplied by 1000 for milliseconds; Calendar.MONTH counts from 0,
				// hence the +1 to get 1 to 12.
				calendar.setTimeInMillis(seconds * 1000);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				// Month 3 of two different years gives two different keys, because month stays
				// below 100.
				int key = year * 100 + month;
				// Only the previous key is compared, so grouping depends on the server order:
				// months that alternate get repeated titles.
				if (key != lastKey) {
					WorkObj title = new WorkObj();
					title.setTitle(true);
					title.setMonth(String.valueOf(month));
					mList.add(title);
					lastKey = key;
				}
			}
			mList.add(work);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh header occupies position 0.
		int index = position - 1;
		// Rows outside mList, such as the header at -1, are ignored.
		if (index < 0 || index >= mList.size()) {
			return;
		}
		WorkObj work = mList.get(index);
		// Title rows are not homework, and the read tab does not mark anything.
		if (work.isTitle() || mReaded != 0) {
			return;
		}
		// The request object returned by setWorkReaded becomes the key under which onComplete
		// recognises this answer; no dialog is shown for it.
		mReadingWorks.put(DianDianContext.getInstance().getDemoApi().setWorkReaded(
				DianDianContext.getInstance().getUserFromCache().getToken(), work.getId(), this), work);
	}

	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onComplete(final AbstractHttpRequestProcess request, final Object result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A removed entry means a mark-read answer; a list load finds null here and falls
				// through.
				WorkObj readWork = mReadingWorks.remove(request);
				if (readWork != null) {
					// setWorkReaded answered: the homework it was sent for leaves the unread list.
					if (mReaded == 0) {
						// The stored object came from mWorks through mList, so it is found and
						// removed. After switching to the read tab nothing is removed.
						mWorks.remove(readWork);
						buildRows();
					}
					Toast.makeText(WorkActivity.this, "已标记为已读", Toast.LENGTH_SHORT).show();
					return;
				}
				dismissDialog();
				mRefreshListView.onRefreshComplete();
				// A refresh replaces the loaded homework and a load-more appends to it.
				if (isRefresh) {
					mWorks.clear();
				}
				ArrayList<WorkObj> works = (ArrayList<WorkObj>) result;
				// An empty page only toasts. After a refresh the list was already cleared, so it
				// is shown empty.
				if (works == null || works.size() == 0) {
					Toast.makeText(WorkActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
				} else {
					mWorks.addAll(works);
				}
				buildRows();
			}
		});
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request, final BaseException e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Failures are handled the same way whatever the request was: the dialog and the
				// pull indicator are closed and the message is shown.
				dismissDialog();
				mRefreshListView.onRefreshComplete();
				Toast.makeText(WorkActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}
}
