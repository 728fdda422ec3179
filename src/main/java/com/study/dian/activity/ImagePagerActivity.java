/*
 * Shows remote images one per swipeable page. initView prepares the shared image loader and its
 * display options. initData reads the URL list and start index, installs the adapter and page
 * listener, then moves to the start page. The listener keeps the "n/total" title in step as the
 * user swipes, and the adapter builds each page's ImageView on demand.
 */
package com.study.dian.activity;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.study.dian.R;

import java.util.ArrayList;

/**
 * Full-screen pictures: pages through the URLs of extra "image_urls" (ArrayList<String>),
 * starting at extra "image_index". The title shows "n/total".
 */
public class ImagePagerActivity extends BaseActivity {

	private ViewPager mPager;
	private ArrayList<String> mUrls;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	@Override
	protected int setContentViewResId() {
		return R.layout.image_pager_layout;
	}

	@Override
	protected void initView() {
		mPager = (ViewPager) findViewById(R.id.pager);
		mImageLoader = ImageLoader.getInstance();
		// The loader is an app-wide singleton; it is configured here only if nothing has set it up
		// yet.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		// The same icon stands in while a picture loads and when it fails. RGB_565 uses 2 bytes
		// per pixel instead of 4. Memory and disk caching stop a revisited page from fetching
		// again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_icon)
				.showImageOnFail(R.drawable.def_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initData() {
		mUrls = (ArrayList<String>) getIntent().getSerializableExtra("image_urls");
		if (mUrls == null) {
			mUrls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra("image_index", 0);
		// Bad indexes fall back to the first page: with 5 URLs an index of 7 becomes 0, and on an
		// empty list any index becomes 0.
		if (index < 0 || index >= mUrls.size()) {
			index = 0;
		}
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		mPager.setCurrentItem(index);
		// When the start index equals the pager's current item (0), ViewPager reports no page
		// selection, so the title is set here directly.
		showIndex(index);
	}

	private void showIndex(int position) {
		// An empty list leaves the layout's title alone; position 2 of 5 URLs shows "3/5".
		if (mUrls.size() > 0) {
			mTitleView.setText((position + 1) + "/" + mUrls.size());
		}
	}

	public void back(View v) {
		onBackPressed();
	}

	/**
	 * One ImageView per URL, made when its page is needed and dropped when it leaves.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// No views are recycled: each page gets a new ImageView, which destroyItem removes
			// again.
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mImageLoader.displayImage(mUrls.get(position), imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == object;
		}
	}
}
