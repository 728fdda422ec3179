/*
 * Builds teacher list rows showing the course, name, introduction, a distance label and an avatar,
 * on top of a generic parent adapter that supplies row views through supplyItemView. The generic
 * list is cast to TeacherObj, so it only works when its elements are TeacherObj. Avatars load
 * through the superclass's image loader and options.
 */
package com.study.dian.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.dian.R;
import com.study.dian.model.TeacherObj;

import java.util.ArrayList;

public class TeacheAdapter <T> extends ParenetAdapter<T>{
    private Context mContext;
    private ArrayList<TeacherObj> mList;
	public TeacheAdapter(Context context,ArrayList<T> list) {
		super(context, list);
        mContext=context;
        // Unchecked cast: the list is not copied, so this field and the superclass list point at
        // the same list.
        this.mList=(ArrayList<TeacherObj>)list;
	}

	@Override
	protected View supplyItemView(int postion, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		 if (view == null) {
			 view = LayoutInflater.from(mContext).inflate(R.layout.teacher_list_item, null);
	    	 holder = new ViewHolder();
	    	 holder.classTypeText = (TextView) view.findViewById(R.id.classType);
	    	 holder.distance = (TextView) view.findViewById(R.id.distance);
	    	 holder.name = (TextView) view.findViewById(R.id.name);
	    	 holder.time = (TextView) view.findViewById(R.id.time);
	    	 holder.avatar=(ImageView) view.findViewById(R.id.avatar);
	    	 view.setTag(holder);
	     } else {
	    	 holder = (ViewHolder) view.getTag();
	     }
		 final TeacherObj obj=mList.get(postion);
		 holder.classTypeText.setText(obj.getCurriculum());
		 holder.name.setText(obj.getName());
		 holder.time.setText(obj.getIntroduction());
		 if(obj.getDistance()!=null){
			 // The distance arrives as a numeric string. parseDouble throws NumberFormatException
			 // on text that is not a number, and that exception would escape getView.
			 double dis=Double.parseDouble(obj.getDistance());
			 Log.i("TeacheAdapter", "obj.getDistance() == "+obj.getDistance());
			 Log.i("TeacheAdapter", "dis == "+dis);
			 // Up to 1000 is shown as whole metres, e.g. 850.7 becomes "850米". Above that, the
			 // cast to int happens before the division, so kilometres are truncated by integer
			 // division, e.g. 2750.0 becomes 2750/1000 = "2公里".
			 if(dis<=1000){
				 holder.distance.setText((int)dis+"米");
			 }else{
				 holder.distance.setText((int)dis/1000+"公里");
				 Log.i("TeacheAdapter", "(int)dis /1000 == "+(int)dis /1000);
			 }
		 }else{
			 // The label is cleared because a recycled row could still show the previous teacher's
			 // distance.
			 holder.distance.setText("");
		 }
		 
		 // A null or empty avatar URL falls back to the launcher icon instead of loading.
		 if((obj.getAvatar()!=null)&&(!obj.getAvatar().equals(""))){
	    	 mImageLoader.displayImage(obj.getAvatar(), holder.avatar, options);
		 }else{
			 holder.avatar.setImageResource(R.drawable.ic_launcher);
		 }
		 return view;
	}
	
	class ViewHolder { 
		ImageView avatar;
		TextView classTypeText, distance, name, time;
	}

}
