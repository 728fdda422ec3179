/*
 * Shows one image, read as a URL string from the "image" intent extra, in a PhotoView through the
 * Universal Image Loader singleton. initData depends on the loader and display options that
 * initView sets up.
 */
package com.study.dian.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.study.dian.R;
import com.study.dian.view.PhotoView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BitImagActivity extends BaseActivity{
	private PhotoView mImageView;
    private ImageLoader mImageLoader;
    DisplayImageOptions options;
	@Override
	protected int setContentViewResId() {
		return R.layout.big_imag_layout;
	}

	@Override
	protected void initView() {
		mImageView = (PhotoView) findViewById(R.id.image);
        mImageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        mImageLoader.init(config);
        // Display options: scale by an integer sample size, decode as 16-bit RGB_565, cache in
        // memory but not on disk, and draw with corners rounded by a radius of 4.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisc(false)
                .displayer(new RoundedBitmapDisplayer(4))
                .build();
	}

	@Override
	protected void initData() {
		String url = getIntent().getStringExtra("image");
		mImageLoader.displayImage(url, mImageView, options);
	}

	/**
	 * Fades an image in over 200 ms only the first time its URI finishes loading; the static
	 * synchronized list keeps the URIs already shown across all instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
