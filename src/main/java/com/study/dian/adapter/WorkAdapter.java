/*
 * Shows work entries split into month groups: list elements flagged as titles become month header
 * rows, and the rest become work rows with time, content, subject and a thumbnail. The elements
 * are cast to WorkObj, and the list, context, image loader and options come from the superclass.
 */
package com.study.dian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.dian.R;
import com.study.dian.model.WorkObj;
import com.study.dian.util.TimeFormater;

import java.util.ArrayList;

public class WorkAdapter <T> extends ParenetAdapter<T>{

	public WorkAdapter(Context context,
			ArrayList<T> list) {
		super(context, list);
	}

	@Override
	protected View supplyItemView(int postion, View view, ViewGroup viewGroup) {
		WorkObj work=(WorkObj) mList.get(postion);
		if(work.isTitle()){
			// Header rows are always inflated fresh and tagged with the string "1", so any
			// recycled view can be told apart as a header, e.g. month 3 reads "3月份".
			view = LayoutInflater.from(mContext).inflate(R.layout.worktitle, null);
			TextView grouptitle=(TextView) view.findViewById(R.id.titlemonth);
			grouptitle.setText(work.getMonth()+"月份");
			view.setTag("1");
		}else{
			ViewHolder holder=null;
			// A recycled view is reused only if it is not a header. A header's tag is a String,
			// and casting it to ViewHolder would fail.
			if(view!=null&&!view.getTag().equals("1")){
				holder=(ViewHolder) view.getTag();
			}else{
		    	 view = LayoutInflater.from(mContext).inflate(R.layout.work_list_item, null);
		    	 holder = new ViewHolder();
		    	 holder.imag = (ImageView) view.findViewById(R.id.img);
		    	 holder.content = (TextView) view.findViewById(R.id.content);
		    	 holder.subject = (TextView) view.findViewById(R.id.subject);
		    	 holder.time = (TextView) view.findViewById(R.id.time);
		    	 view.setTag(holder);
			}
			 holder.time.setText(TimeFormater.formatLongStrToTimeStr(work.getCreated_at()));
			 holder.content.setText(work.getContent());
			 holder.subject.setText(work.getSubject());
			 // Only the first image is shown as the thumbnail. Without images the launcher icon is
			 // set instead.
			 if(work.getImages()!=null&&work.getImages().size()>0){
		    	 holder.imag.setVisibility(View.VISIBLE);
		    	 mImageLoader.displayImage(work.getImages().get(0), holder.imag, options);
			 }else{
				 holder.imag.setImageResource(R.drawable.ic_launcher);
			 }
		}
		return view;
	}

	class ViewHolder { 
		TextView title,time,subject,content;
		ImageView imag;
	}

}
