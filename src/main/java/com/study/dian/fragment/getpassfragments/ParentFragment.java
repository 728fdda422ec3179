/*
 * Base for the password recovery fragments: inflates the subclass layout once, caches it in
 * mMainView, finds the title view, and calls initViews then initData on that first inflate only.
 * Later onCreateView calls reuse the cached view, so view state set earlier survives. The small
 * helpers look up children of mMainView and need onCreateView to have run.
 */
package com.study.dian.fragment.getpassfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.dian.R;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

public abstract class ParentFragment extends Fragment implements View.OnClickListener, ApiCallback {

	protected TextView mTitleView;
	protected View mMainView;
	protected boolean isRefash = false;

	protected WaittingDialog mLoadingDialog;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mMainView != null) {
			//缓存的mMainView需要判断是否已经被移除父View
			ViewGroup parent = (ViewGroup) mMainView.getParent();
			// A view can have only one parent, so the cached view is detached from its old
			// container before being returned again.
			if (parent != null) {
				parent.removeView(mMainView);
			}
			// Every layout must hold R.id.title, since subclasses set its text in initViews.
			mTitleView = (TextView) mMainView.findViewById(R.id.title);
		} else {
			mMainView = inflater.inflate(setContentViewResId(), container, false);
			mTitleView = (TextView) mMainView.findViewById(R.id.title);
			initViews();
			initData();
		}
		return mMainView;
	}

	/**
	 * 设置要加载显示的布局文件
	 */
	protected abstract int setContentViewResId();

	/**
	 * 初始化View
	 */
	protected abstract void initViews();

	/**
	 *  初始化数据
	 */
	protected abstract void initData();

	
	public interface FragmentCallBack{
		
		/**
		 * 更新父Fragment
		 */
		void updataUserData();

	}

	protected void setText(int id , String strs){
		TextView text = (TextView) mMainView.findViewById(id);
		text.setText(strs);
	}

	protected void setImageView(int id , String strs){
		ImageView view = (ImageView) mMainView.findViewById(id);

	}

	protected void setImageView(int id , int drawableID){
		ImageView view = (ImageView) mMainView.findViewById(id);
		view.setImageResource(drawableID);
	}

	protected void setViewHidden(int id){
		mMainView.findViewById(id).setVisibility(View.INVISIBLE);
	}


	protected void setViewGone(int id){
		mMainView.findViewById(id).setVisibility(View.GONE);
	}

	protected void setViewShow(int id){
		mMainView.findViewById(id).setVisibility(View.VISIBLE);
	}

}
