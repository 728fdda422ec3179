/*
 * Binds each image URL in the list to one grid cell. It loads the image with the ImageLoader and
 * options from ParenetAdapter: ic_launcher as placeholder and on failure, with memory and disk
 * caching.
 */
package com.study.dian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.study.dian.R;

import java.util.ArrayList;

/**
 * Grid cells of a post's pictures, one image per URL, in the order given.
 */
public class NoScrollGridAdapter extends ParenetAdapter<String> {

	public NoScrollGridAdapter(Context context, ArrayList<String> imageUrls) {
		super(context, imageUrls);
	}

	@Override
	protected View supplyItemView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// Inflated against parent with attachToRoot false, so the cell root's layout params
			// are applied without adding the view to the grid.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, parent, false);
			imageView = (ImageView) convertView.findViewById(R.id.item_image);
			convertView.setTag(imageView);
		} else {
			// The ImageView itself is the tag, so a recycled cell skips findViewById.
			imageView = (ImageView) convertView.getTag();
		}
		mImageLoader.displayImage(mList.get(position), imageView, options);
		return convertView;
	}
}
