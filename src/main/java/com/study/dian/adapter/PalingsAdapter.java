/*
 * Lists geofence entries, one per row, showing the fence name and a detail line with latitude,
 * longitude and radius. getItem and getItemId return constants, so callers look up the entry in
 * their own list by position.
 */
package com.study.dian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.study.dian.R;
import com.study.dian.model.ElecPalingObj;

import java.util.ArrayList;

public class PalingsAdapter extends BaseAdapter{
    private LayoutInflater mInflater;

    /**
     * Rows are drawn straight from this list, which the adapter keeps as given and does not copy.
     */
    private ArrayList<ElecPalingObj.PalingObj> mData;

    public PalingsAdapter(Context context, ArrayList<ElecPalingObj.PalingObj> data) {
        mInflater = LayoutInflater.from(context);

        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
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
            // Inflating without a parent leaves the row to take its layout parameters from the
            // list.
            contentView=mInflater.inflate(R.layout.item_paling,null);
            viewHolder=new ViewHolder();
            viewHolder.item_text=(TextView)contentView.findViewById(R.id.item_text);
            viewHolder.item_detail=(TextView)contentView.findViewById(R.id.item_detail);
            contentView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)contentView.getTag();
        }
        ElecPalingObj.PalingObj palingObj=mData.get(position);
        viewHolder.item_text.setText(palingObj.getFenceName());
        // The detail line is labelled in Chinese, latitude then longitude then radius, e.g.
        // "纬度:30.5   经度:114.3  半径:200".
        viewHolder.item_detail.setText("纬度:"+palingObj.getLat()+"   经度:"+palingObj.getLng()+"  半径:"+palingObj.getRadius());
        return contentView;
    }

    class ViewHolder{
        public TextView item_text;
        public TextView item_detail;
    }
}
