package com.study.dian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.study.dian.R;
import com.study.dian.model.ClassNotificationObj;
import com.study.dian.model.SitNewsObj;
import com.study.dian.util.TimeFormater;

import java.util.ArrayList;

/**
 * Rows of class notifications, school notifications or site news: the title and the time.
 * Entries must be ClassNotificationObj, SchoolNotificationObj or SitNewsObj.
 */
public class ClassAndSchoolNotificationAdapter<T> extends ParenetAdapter<T> {

	public ClassAndSchoolNotificationAdapter(Context context, ArrayList<T> list) {
		super(context, list);
	}

	@Override
	protected View supplyItemView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_notification, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.item_text);
			holder.time = (TextView) view.findViewById(R.id.item_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Object obj = mList.get(position);
		String title = null;
		String created_at = null;
		// SchoolNotificationObj is a ClassNotificationObj too.
		if (obj instanceof ClassNotificationObj) {
			title = ((ClassNotificationObj) obj).getTitle();
			created_at = ((ClassNotificationObj) obj).getCreated_at();
		} else if (obj instanceof SitNewsObj) {
			title = ((SitNewsObj) obj).getTitle();
			created_at = ((SitNewsObj) obj).getCreated_at();
		}
		holder.title.setText(title);
		// created_at is epoch seconds; without it the time stays empty.
		if (TextUtils.isEmpty(created_at)) {
			holder.time.setText("");
		} else {
			holder.time.setText(TimeFormater.formatLongStrToTimeStr(created_at));
		}
		return view;
	}

	class ViewHolder {
		TextView title, time;
	}
}
