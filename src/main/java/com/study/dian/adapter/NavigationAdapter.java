/*
 * Feeds a ViewPager with one full-size ImageView per URL, building every view up front in the
 * constructor and loading its image through the given ImageLoader. The pager adds and removes
 * these prebuilt views as pages come and go, and a tap on any page opens ImagePagerActivity at
 * that page's index over the whole URL list.
 */
package com.study.dian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.study.dian.activity.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends PagerAdapter {
    /**
     * Holds the prebuilt page views in URL order, so a view's index equals its URL's index.
     */
    private ArrayList<View> mList = new ArrayList<View>();
    private List<String> mUrlList;
    
    
    public NavigationAdapter(ImageLoader mImageLoader, final Context context, List<String> urllist){
        mUrlList=urllist;
        LinearLayout.LayoutParams mParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        for(int i=0;i<mUrlList.size();i++){
        	// The loop index is copied into a final local so each click listener keeps its own
        	// page index.
        	final int imageIndex=i;
            ImageView mImageView=new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setLayoutParams(mParams);
            Log.i("NavigationAdapter", "mUrlList.get(i) == "+mUrlList.get(i));
            mImageLoader.displayImage(mUrlList.get(i), mImageView);
            mList.add(mImageView);
            
            mImageView.setOnClickListener(new View.OnClickListener() {
         	   @Override public void onClick(View v) {
         		   Intent intent = new Intent(context, ImagePagerActivity.class);
                    // The URLs are copied into an ArrayList for the intent extra, because the
                    // field is only typed as List.
                    ArrayList<String> urls =new ArrayList<String>();
                    urls.addAll(mUrlList);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", imageIndex);
                    context.startActivity(intent);
         	   }});
        }
    }

    @Override public int getCount() { 
    	return mList.size(); 
    }

    @Override 
    public boolean isViewFromObject(View view, Object object) { 
    	// instantiateItem returns the page view itself as its key, so checking for the same object
    	// is enough.
    	return view == object; 
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The position is taken modulo the page count. Because getCount equals that count,
        // positions already lie in range and the modulo leaves them unchanged, e.g. 2 of 3 pages
        // stays 2.
        int currentposition=position % mList.size();
        Log.i("currentposition", "destroyItemcurrentposition == "+currentposition);
        container.removeView(mList.get(currentposition));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
   	 	int currentposition=position % mList.size();
   	 	Log.i("currentposition", "instantiateItemcurrentposition == "+currentposition);
        container.getChildAt(currentposition);
        // The prebuilt view is attached to the container and also returned as the key that
        // isViewFromObject checks.
        container.addView(mList.get(currentposition));
        return mList.get(currentposition);
    }
}
