package com.study.dian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.dian.R;
import com.study.dian.model.ApplyInfo;

import java.util.ArrayList;

/**
 * Rows of class join requests: who asks, for which class, and an agree button. What the button
 * does is left to conver, which gets each row's holder and request id.
 */
public abstract class ApplyAdapter extends ParenetAdapter<ApplyInfo> {

	public ApplyAdapter(Context context, ArrayList<ApplyInfo> list) {
		super(context, list);
	}

	@Override
	protected View supplyItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apply, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.classroom = (TextView) convertView.findViewById(R.id.classroom_name);
			holder.tongyibtn = (Button) convertView.findViewById(R.id.tongyibtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApplyInfo info = mList.get(position);
		holder.name.setText(info.getName());
		holder.classroom.setText("申请加入：" + info.getClassroom_name());
		mImageLoader.displayImage(info.getAvatar(), holder.avatar, options);
		conver(holder, position, info.getId());
		return convertView;
	}

	/** Binds the row's agree button for the request with this id. */
	public abstract void conver(ViewHolder holder, int position, String id);

	public static class ViewHolder {
		public ImageView avatar;
		public TextView name, classroom;
		public Button tongyibtn;
	}
}
