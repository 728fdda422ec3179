package com.study.dian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.study.dian.R;

import java.util.ArrayList;

/**
 * Base of the list adapters: one row per entry of the list it is given. The list is kept by
 * reference, so callers change it in place and call notifyDataSetChanged.
 */
public abstract class ParenetAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected ArrayList<T> mList;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options;

	public ParenetAdapter(Context context, ArrayList<T> list) {
		mContext = context;
		mList = list;
		mImageLoader = ImageLoader.getInstance();
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return supplyItemView(position, convertView, parent);
	}

	/** Builds or rebinds the row for mList.get(position). */
	protected abstract View supplyItemView(int position, View view, ViewGroup viewGroup);
}
