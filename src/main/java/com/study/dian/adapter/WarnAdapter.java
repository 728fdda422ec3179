/*
 * Lists warning records, one per row, showing the name, the warning text and the creation date
 * exactly as the model returns them. getItem and getItemId return constants, so callers work from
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
import com.study.dian.model.WarnPageObj;

import java.util.ArrayList;

public class WarnAdapter extends BaseAdapter{
    private LayoutInflater mInflater;

    /**
     * The list is kept as given and not copied, so later changes to it show up on the next redraw.
     */
    private ArrayList<WarnPageObj.WarnObj> mData;

    public WarnAdapter(Context context, ArrayList<WarnPageObj.WarnObj> data) {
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
            // Inflating without a parent lets the list apply its own layout parameters to the row.
            contentView=mInflater.inflate(R.layout.item_warn,null);
            viewHolder=new ViewHolder();
            viewHolder.item_text=(TextView)contentView.findViewById(R.id.item_text);
            viewHolder.item_detail=(TextView)contentView.findViewById(R.id.item_detail);
            viewHolder.item_time=(TextView)contentView.findViewById(R.id.item_time);
            // The holder stores all three text views, so a recycled row only needs new text.
            contentView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)contentView.getTag();
        }
        WarnPageObj.WarnObj warnobj=mData.get(position);
        viewHolder.item_text.setText(warnobj.getName());
        viewHolder.item_detail.setText(warnobj.getWarn());
        // The date string is shown as-is, with no parsing or formatting.
        viewHolder.item_time.setText(warnobj.getCreateDate());
        return contentView;
    }

    class ViewHolder{
        public TextView item_text;
        public TextView item_detail;
        public TextView item_time;
    }
}
