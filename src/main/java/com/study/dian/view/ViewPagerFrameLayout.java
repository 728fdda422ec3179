/*
 * Shows a looping banner of ad images in a ViewPager with one dot per page, advancing a page every
 * few seconds and opening GuangGaoDetailActivity with the ad's link when an image is tapped.
 * initViewPager rebuilds the pages, dots and titles from a list of ads and starts the timer;
 * onStop and onRestart stop and restart it. A timer task on a background thread moves currentItem
 * on and posts a message to a Handler, which sets the pager's page on the thread that built this
 * view. User swipes write currentItem too, so the timer carries on from the page the user chose.
 */
package com.study.dian.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.study.dian.R;
import com.study.dian.activity.GuangGaoDetailActivity;
import com.study.dian.model.AdObj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ViewPagerFrameLayout extends FrameLayout {
	private List<View> dots;
	private List<View> imageViews;

	private TextView tv_title;
	private List<String> titles;

	private ViewPager viewPager;
	/**
	 * Seconds between automatic page turns; the first turn comes one second after the timer
	 * starts.
	 */
	private final int DELAYTIME = 5;
	/**
	 * Written by the timer thread and by page changes on the UI thread, hence volatile.
	 */
	private volatile int currentItem = 0;

	private ScheduledExecutorService scheduledExecutorService;
	private DisplayImageOptions options;

	public ViewPagerFrameLayout(Context context) {
		super(context);
		initView(context);
	}

	public ViewPagerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void onRestart() {
		// A new executor is created each time because one that has been shut down cannot schedule
		// again; the one running before is stopped first.
		onStop();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,
				DELAYTIME, TimeUnit.SECONDS);
	}

	public void onStop() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	private void initView(Context context) {

		// Images are not cached in memory or on disk; an empty URI shows img and a failed load
		// shows youhui.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(null)
				.showImageForEmptyUri(R.drawable.img)
				.showImageOnFail(R.drawable.youhui).cacheInMemory(false)
				.cacheOnDisc(false)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		LayoutInflater.from(context).inflate(R.layout.viewpager_framelayout,
				this, true);
	}

	public void initViewPager(final Context context, final List<AdObj> projectList) {
		final ImageLoader imageLoader = ImageLoader.getInstance();
		imageViews = new ArrayList<View>();
		if (dots != null) {
			dots.clear();
		} else {
			dots = new ArrayList<View>();
		}
		if (imageViews != null) {
			imageViews.clear();
		} else {
			imageViews = new ArrayList<View>();
		}
		if (titles != null) {
			titles.clear();
		} else {
			titles = new ArrayList<String>();
		}

		viewPager = (ViewPager) findViewById(R.id.vp);
		// Clears the pages left from an earlier call before the new adapter is set.
		viewPager.removeAllViews();

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();
		tv_title = (TextView) findViewById(R.id.tv_title);
		int adSize = projectList.size();
		// With no ads, no pages, dots, adapter or timer are set up.
		if (adSize != 0) {
			for (int i = 0; i < adSize; i++) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View pageView = inflater.inflate(R.layout.item_viewpager, null);
				ImageView ad = (ImageView) pageView.findViewById(R.id.item_vp);
				final ProgressBar bar = (ProgressBar) pageView
						.findViewById(R.id.pb);
				ad.setScaleType(ScaleType.FIT_XY);
				imageLoader.displayImage(projectList.get(i).getImage(), ad,
						options);
				// Copied to a final local so each click listener opens the link of its own ad, not
				// the loop's last index.
				final int pos = i;

				titles.add(projectList.get(i).getTitle());

				ad.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GuangGaoDetailActivity.class);
						intent.putExtra("link", projectList.get(pos)
								.getLink());
						context.startActivity(intent);
					}
				});

				imageViews.add(pageView);
			}

			// 将点点加入到ViewGroup中
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12,
					12);
			params.setMargins(5, 0, 5, 0);
			for (int i = 0; i < imageViews.size(); i++) {
				ImageView image = new ImageView(context);
				image.setBackgroundResource(R.drawable.dot_normal);
				dotLayout.addView(image, params);
				dots.add(image);
			}

			viewPager.setAdapter(new ViewAdapter());
			viewPager.setOnPageChangeListener(new PageChangeListener());
			tv_title.setText(titles.get(0));
			tv_title.setTextSize(16f);
			// The first title is set, but the title view is then hidden.
			tv_title.setVisibility(View.GONE);
			// The first dot starts focused to match page 0.
			dots.get(0).setBackgroundResource(R.drawable.dot_focused);
			// The timer of the ads shown before stops, so only one scrolls the pages.
			onStop();
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,
					DELAYTIME, TimeUnit.SECONDS);
		}
	}

	private class PageChangeListener implements OnPageChangeListener {

		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Moves the focus from the last selected dot to the new one and records the page for the
		 * timer.
		 */
		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

	}

	private class ViewAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {

			return imageViews.size();
		}

		/**
		 * Pages are built ahead in imageViews, so this only attaches the view and returns it as
		 * its own key, which isViewFromObject checks by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps to the first page after the last: with 3 ads and currentItem 2, (2 + 1) %
				// 3 gives 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// The pager is changed through the handler because this runs on the executor's
				// thread.
				handler.sendEmptyMessage(2);
			}
		}

	}

	/**
	 * Created with the view, so messages are handled on the thread that built it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				viewPager.setCurrentItem(currentItem);
				break;

			}
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Asks every ancestor not to take the touch stream, so horizontal swipes stay with the
		// pager inside scrolling containers.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

}
