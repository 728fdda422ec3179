/*
 * Shows a list of news-site tags as text rows with exactly one highlighted: the selected row gets
 * a blue background with white text, and every other row gets white with dark text. The selection
 * is just an index, initially 0, so the first tag starts highlighted.
 */
package com.study.dian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.study.dian.R;
import com.study.dian.model.NewsSitesTag;

import java.util.ArrayList;

public class NewSiteAdapter extends BaseAdapter{
	ArrayList<NewsSitesTag> mDatas;
	private Context mContext;
	public int mSelectedPosition = 0;

	
	public NewSiteAdapter(Context context,ArrayList<NewsSitesTag> data){
		mDatas=data;
		mContext=context;
	}
	
	/**
	 * Only stores the index. Rows keep their old colours until the list redraws, e.g. after
	 * notifyDataSetChanged.
	 */
	public void setSelectPosition(int position) { 
	        mSelectedPosition = position;
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public NewsSitesTag getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contantView, ViewGroup parent) {
		ViewHolder holder;
		// The inflater is fetched on every call, but it is only used when a new row has to be
		// inflated.
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		if(contantView==null){
			holder=new ViewHolder();
			contantView=layoutInflater.inflate(R.layout.newsitesitem, null,false);
			holder.tagNameText=(TextView)contantView.findViewById(R.id.tagname);
			contantView.setTag(holder);
		}else{
			holder=(ViewHolder)contantView.getTag();
		}
        // Both branches set the background and the text colour, because a recycled row may still
        // carry the highlight from a previous position.
        if (mSelectedPosition == position) {
        	holder.tagNameText.setBackgroundResource(R.color.bule);
        	holder.tagNameText.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
        	holder.tagNameText.setBackgroundResource(R.color.white);
        	holder.tagNameText.setTextColor(mContext.getResources().getColor(R.color.blank));
        }
        holder.tagNameText.setText(mDatas.get(position).getName());
		return contantView;
	}
	
	class ViewHolder {
		public TextView tagNameText;
	  }

}
