/*
 * Turns a list of DianDianQuanObj posts into list rows, each showing the author's name, avatar,
 * text, formatted time and an image grid, with a delete control shown only on the current user's
 * own posts. A null entry in the list is drawn as a profile row instead, using the current user's
 * avatar and name or the name and avatar given to the constructor. The adapter does not change the
 * list itself: after a confirmed delete or a long press it passes the row position to the
 * ClickCallBack it was built with.
 */
package com.study.dian.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.study.dian.R;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.ImagePagerActivity;
import com.study.dian.model.DianDianQuanObj;
import com.study.dian.model.UserObj;
import com.study.dian.send.NoScrollGridView;
import com.study.dian.util.TimeFormater;
import com.study.dian.view.CircleBitmapDisplayer;

import java.util.ArrayList;

public class ListItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DianDianQuanObj> items;
	private String userID;
	private String nameStr;
	private String avatarStr;
	/**
	 * Avatar loading options shared by every row and the profile row: the launcher icon stands in
	 * while loading or after a failure, and the bitmap is cached in memory and on disk. RGB_565
	 * takes 2 bytes per pixel instead of 4, and the image is drawn through CircleBitmapDisplayer.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_launcher)
	.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
	.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
    .displayer(new CircleBitmapDisplayer()).build();
	
	  /**复制或删除信息
	    **/
		 private ClickCallBack mCallBack;
		 
		 /**
		  * Callbacks that receive the adapter position of the row the user acted on:
		  * CopyOrDelDialong after a long press, delDianDianQuanItem after a confirmed delete.
		  */
		 public interface ClickCallBack {
			   void CopyOrDelDialong(int position);
			   void delDianDianQuanItem(int position);
		 }
	
	/**
	 * userId only decides where the profile row gets its data: when it is empty the current user
	 * is used, otherwise name and avatar.
	 */
	public ListItemAdapter(Context ctx,ArrayList<DianDianQuanObj> items,String userId,String name,String avatar,ClickCallBack callback){
		this.mContext = ctx;
		this.items    = items;
		this.userID = userId;
		nameStr=name;
		avatarStr=avatar;
		this.mCallBack=callback;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows rather than failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		 // Child views are looked up once per inflated row and kept in the tag, so recycled rows
		 // skip findViewById for these fields.
		 if(convertView == null){
			 holder = new ViewHolder();
			 convertView = View.inflate(mContext, R.layout.item_list, null);
			 holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			 holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			 holder.del_item = (TextView) convertView.findViewById(R.id.del_item);
			 holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			 holder.time = (TextView) convertView.findViewById(R.id.time);
			 holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			 holder.gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			 convertView.setTag(holder);
		 } else {
			 holder = (ViewHolder) convertView.getTag();
		 }
		 
		 // The listener is set again on every call because a recycled row would otherwise keep the
		 // position of the row it last showed.
		 holder.del_item.setOnClickListener(new View.OnClickListener() {
			 @Override public void onClick(View v) {
				 new AlertDialog.Builder(mContext)
					.setTitle("删除提醒").setMessage("确定删除吗？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							// Only the "是" button deletes, and it hands the captured row position
							// to the callback.
							mCallBack.delDianDianQuanItem(position);
						}})
						.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}}).setIcon(R.drawable.ic_launcher)
							  .setIconAttribute(android.R.attr.alertDialogIcon).create().show();
			 }
		 });
		 
		 //设置数据
		 final DianDianQuanObj itemEntity = items.get(position);
		 if(itemEntity!=null){
			 Log.i("user--id", "userID == "+userID+"  User_id == "+itemEntity.getUser_id());
		 }
		 // Compares the post's user_id with the logged-in user's id, so only one's own posts get
		 // the delete control. INVISIBLE keeps its space so the row layout does not shift.
		 if(itemEntity!=null&&itemEntity.getUser_id().equals(DianDianContext.getInstance().getCurrentUser().getId())){
			 holder.del_item.setVisibility(View.VISIBLE);
		 }else{
			 holder.del_item.setVisibility(View.INVISIBLE);
		 }
		 //复制或删除
		  convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mCallBack.CopyOrDelDialong(position);
				return true;
			}
		});
		 View oneLine=convertView.findViewById(R.id.oneItem);
		 View unOneLine=convertView.findViewById(R.id.noOneItem);
		  // A post row and the profile row share one layout, and each branch switches both
		  // sections so a recycled row never shows both.
		  if(itemEntity!=null){
			 oneLine.setVisibility(View.GONE);
			 unOneLine.setVisibility(View.VISIBLE);
			 holder.tv_title.setText(itemEntity.getUsername());
			 holder.tv_content.setText(itemEntity.getContent());
			 holder.time.setText(TimeFormater.formatLongStrToTimeStr(itemEntity.getCreated_at()));
			 
			 //载入头像
			 if(TextUtils.isEmpty(itemEntity.getAvatar())){
				 holder.iv_avatar.setImageResource(R.drawable.ic_launcher);
		     }else{
		    	 ImageLoader.getInstance().displayImage(itemEntity.getAvatar(), holder.iv_avatar,options);
		     }
			 
			 //---------------------------gridview图片---------------------------
			 final ArrayList<String> imageUrls = itemEntity.getImages();
			 // Both null and empty image lists hide the grid. A fresh grid adapter is built per
			 // bind, because the grid may be recycled from another post.
			 if(imageUrls!=null&&imageUrls.size()!=0){
				 holder.gridview.setVisibility(View.VISIBLE);
				 holder.gridview.setAdapter(new NoScrollGridAdapter(mContext, imageUrls));
			 }else{
				 holder.gridview.setVisibility(View.GONE);
			 }
			 holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 // Here position is the tapped image's index in the grid, which shadows the row
			 // position, so the viewer opens on that image.
			 @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) { imageBrower(position, imageUrls); }});
			 
		 } else {
			 oneLine.setVisibility(View.VISIBLE);
			 unOneLine.setVisibility(View.GONE);
			ImageView head = (ImageView) convertView.findViewById(R.id.head);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			// An empty or null userID means the profile shown is the logged-in user's.
			if(TextUtils.isEmpty(userID)) {
				UserObj user=DianDianContext.getInstance().getCurrentUser();
				ImageLoader.getInstance().displayImage(user.getAvatar(), head,options);
				name.setText(user.getName());
			} else {
				ImageLoader.getInstance().displayImage(avatarStr, head,options);
				name.setText(nameStr);
			}
		 } return convertView;
	}
	  /**
	   * Opens ImagePagerActivity with the whole URL list under "image_urls" and the starting index
	   * under "image_index".
	   */
	  protected void imageBrower(int position, ArrayList<String> urls) {
          Intent intent = new Intent(mContext, ImagePagerActivity.class);
          intent.putExtra("image_urls", urls);
          intent.putExtra("image_index", position);
          mContext.startActivity(intent);
      }

	 class ViewHolder {
	  private ImageView iv_avatar;
	  private TextView tv_title,del_item;
	  private TextView tv_content,time;
	  private NoScrollGridView gridview;
	 }
}
