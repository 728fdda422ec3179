/*
 * Searches teachers of the type given in the "type" extra ("0" one-to-one, "1" institutions,
 * anything else special classes), using typed text or one of nine fixed subject chips in a grid.
 * Each search shows a waiting dialog and calls getSpecityClass with the current area and no
 * coordinates. Results replace the list on the UI thread, and tapping one opens the detail screen
 * that matches the item's own type.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.adapter.TeacheAdapter;
import com.study.dian.model.TeacherObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

public class TeacherSearchActivity extends BaseActivity implements View.OnClickListener,ApiCallback,AdapterView.OnItemClickListener{

	
	/**
	 * Shared with mAdapter and refilled in place, so a new search replaces the old results in the
	 * same list object.
	 */
	private ArrayList<TeacherObj> mData;
	private EditText mSearch;
	private TeacheAdapter<TeacherObj> mAdapter;
	/**
	 * 0家教 1家教机构 其他特长班
	 */
	private String type;
	private String titleContent;
	private WaittingDialog mDialog;
	private ListView mListView;
	private GridView mSerarChgridView;
	private TextView mTitle;
	/**
	 * Filled once in initData; a chip's grid position is its index here, which both the grid
	 * adapter and the chip click listener use.
	 */
	private ArrayList<String> searchItems = new ArrayList<String>();
	@Override
	protected int setContentViewResId() {
		return R.layout.teacher_search_layout;
	}

	/**
	 * 初始化搜索项
	 */
	private void initSearchItems() {
		searchItems.add("数学");
		searchItems.add("语文");
		searchItems.add("英语");
		searchItems.add("历史");
		searchItems.add("政治");
		searchItems.add("物理");
		searchItems.add("化学");
		searchItems.add("地理");
		searchItems.add("美术");
	}

	@Override
	protected void initView() {
		mTitle = mTitleView;
		mRightBtn.setText("查找");
		mListView = (ListView) findViewById(R.id.list);
		mSearch = (EditText) findViewById(R.id.searchEdit);
		mSerarChgridView = (GridView)findViewById(R.id.serarchgridview);
		mRightBtn.setOnClickListener(this);
		// A missing extra gives null and falls through to the special-class title.
		type = getIntent().getStringExtra("type");
		if ("0".equals(type)) {

			titleContent = "家教";

		} else if("1".equals(type)){

			titleContent = "家教机构";

		}
		else{
			titleContent = "特长班";
		}
		mTitle.setText("查询" + titleContent);
		
		mListView.setOnItemClickListener(this);
		mSerarChgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// A chip tap also copies its subject into the text box, then searches exactly as
				// the button would.
				mSearch.setText(searchItems.get(position));
				//进行搜索
				search(searchItems.get(position));
			}
		});
	}

	@Override
	protected void initData() {
		initSearchItems();
		mData = new ArrayList<TeacherObj>();
		mAdapter = new TeacheAdapter<TeacherObj>(this, mData);
		mListView.setAdapter(mAdapter);
		
		mSerarChgridView.setAdapter(new SearchAdapter());
	}

	@Override
	public void onClick(View v) {
		search(mSearch.getText().toString());
	}
	
	/**
	 * Null or empty text only shows a toast, with no request and no dialog.
	 */
	private void search(String searchContent){
		if (searchContent != null && !searchContent.equals("")) {
			
			String areaId = DianDianContext.getInstance().getCurrentArea()
					.getId();
			mDialog = new WaittingDialog(this,
					R.style.CustomDialogStyle,"获取 " + titleContent + "...");
			
			mDialog.show();
			DianDianApi api = DianDianContext.getInstance().getDemoApi();
			api.getSpecityClass(
					DianDianContext.getInstance().getUserFromCache().getToken(),
					this, areaId, type, searchContent,null,null);
		} else {
			Toast.makeText(this, "请输入查询类型", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onComplete(AbstractHttpRequestProcess request, Object obj) {
		// The cast runs on the calling thread; only the UI work is posted with runOnUiThread.
		final List<TeacherObj> resultData = (List<TeacherObj>) obj;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
			
				if (resultData != null) {
					// An empty result keeps the previous results on screen and only shows a toast.
					if (resultData.size() > 0) {
						mData.clear();
						mData.addAll(resultData);
						mAdapter.notifyDataSetChanged();
					}
					if(resultData.size()==0) {
						Toast.makeText(TeacherSearchActivity.this, "没有查到您搜索的结果", 1000).show();
					}
				}
				else {
					Toast.makeText(TeacherSearchActivity.this, "没有查到您搜索的结果", 1000).show();
				}

			}
		});
	}
	@Override
	public void onFailure(AbstractHttpRequestProcess request, BaseException e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				
				// A failure shows the same message as an empty result.
				Toast.makeText(TeacherSearchActivity.this, "没有查到您搜索的结果", 1000).show();

			}
		});
	}
	
	
	public void back(View view){
		onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ClassRoomDetailActivity.class);
		TeacherObj obj = mData.get(position);
		
		// The item's type must be a numeric string for parseInt: 0 opens PerToPerDetailActivity,
		// and any other number keeps ClassRoomDetailActivity. The screen is started without a
		// request code, so no result comes back here.
		int itemType = Integer.parseInt(obj.getType());
		if (itemType == 0) {
			intent = new Intent(this, PerToPerDetailActivity.class);
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("obj", obj);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 数据适配器
	 */
	class SearchAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return searchItems.size();
		}

		@Override
		public String getItem(int position) {
			return searchItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Each cell shows the subject at the same position the chip click listener reads.
			View seaView = LayoutInflater.from(TeacherSearchActivity.this).inflate(R.layout.item_search,null);
			TextView serachrContent = (TextView) seaView.findViewById(R.id.serchtextitem);
			serachrContent.setText(searchItems.get(position));
			return seaView;
		}
		
	}
}
