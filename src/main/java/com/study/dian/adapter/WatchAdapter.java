/*
 * Fills a grid of square category cells, each with an icon and a label, drawn from two parallel
 * lists of names and icon resource ids. The cell size in pixels comes from the constructor, so the
 * caller can work it out from the screen width. getItem and getItemId return constants.
 */
package com.study.dian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.dian.R;

import java.util.ArrayList;

public class WatchAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private ArrayList<String> mClassifyNameList;
    private ArrayList<Integer> mClassifyIconList;
    /**
     * Cell width and height in pixels, used for both sides so every cell is square.
     */
    private int mWitch;

    public WatchAdapter(Context context, ArrayList<String> classifyNameList, ArrayList<Integer> classifyIconList,int witch) {
        mClassifyIconList = classifyIconList;
        mClassifyNameList = classifyNameList;
        mWitch=witch;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count comes from the name list, so the icon list must be at least as long, since
        // both are read at the same position.
        return mClassifyNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
    	ViewHolder viewHolder;
        if (contentView==null){

            contentView= mInflater.inflate(R.layout.item_watchclassify,null);
            // AbsListView.LayoutParams is used because the cell's parent is a list or grid widget.
            // It is set only when inflating, and recycled cells keep the size they were given
            // then.
            AbsListView.LayoutParams params=new AbsListView.LayoutParams(mWitch,mWitch);
            contentView.setLayoutParams(params);
            viewHolder=new ViewHolder();
            viewHolder.item_icon=(ImageView) contentView.findViewById(R.id.item_image);
            viewHolder.item_name=(TextView) contentView.findViewById(R.id.item_text);

            contentView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)contentView.getTag();

        }
        // The Integer is unboxed to a drawable resource id, and the icon at position n goes with
        // the name at position n.
        viewHolder.item_icon.setImageResource(mClassifyIconList.get(position));
        viewHolder.item_name.setText(mClassifyNameList.get(position));
        return contentView;
    }

    class ViewHolder{
        public ImageView item_icon;
        public TextView item_name;
    }

}
