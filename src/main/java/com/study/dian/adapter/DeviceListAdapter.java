/*
 * Shows DeviceObj rows with the device name, and the device id in a labelled detail line. The row
 * whose getId equals lastId gets the selected drawable, and every other row gets unselect. The
 * mark compares getId, not the getDevice_id shown in the detail line.
 */
package com.study.dian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.dian.R;
import com.study.dian.model.DeviceObj;

import java.util.ArrayList;

/**
 * Device rows: the device name and its watch id. The row whose id equals lastId (the watch chosen
 * last time) is marked. The list is kept by reference.
 */
public class DeviceListAdapter extends ParenetAdapter<DeviceObj> {
	/**
	 * Set only in the constructor, so marking a different row needs a new adapter.
	 */
	private String mLastId;

	public DeviceListAdapter(Context context, ArrayList<DeviceObj> data, String lastId) {
		super(context, data);
		mLastId = lastId;
	}

	@Override
	protected View supplyItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_text);
			holder.detail = (TextView) convertView.findViewById(R.id.item_detail);
			holder.check = (ImageView) convertView.findViewById(R.id.item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceObj device = mList.get(position);
		holder.name.setText(device.getDevice_name());
		holder.detail.setText("设备号：" + device.getDevice_id());
		// The null check on getId avoids calling equals on null; a null mLastId marks no row,
		// because equals(null) is false.
		if (device.getId() != null && device.getId().equals(mLastId)) {
			holder.check.setImageResource(R.drawable.selected);
		} else {
			holder.check.setImageResource(R.drawable.unselect);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name, detail;
		ImageView check;
	}
}
