/*
 * Binds FriendObj entries into rows of whatever layout resource the caller passes, and loads each
 * avatar as a circle through the shared ImageLoader. When the row layout has an add button,
 * tapping it sends that row's id and the current user's token to the API's addFriend. When the
 * request finishes, the callback switches to the main thread, hands any returned list to
 * dealUsers, sends the "refreshFriend" broadcast and shows a toast. A failed request shows only a
 * toast.
 */
package com.study.dian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.study.dian.R;
import com.study.dian.activity.DianDianContext;
import com.study.dian.model.FriendObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.view.CircleBitmapDisplayer;

import java.util.ArrayList;

/**
 * Rows of friends or of found users: avatar, name and, where the row layout has one (the search's),
 * a button that adds the user as a friend.
 */
public class ContactAdapter extends ArrayAdapter<FriendObj> {

	/**
	 * Kept for inflation and for the toast and broadcast in addFriend, whose callbacks run after
	 * getView has returned.
	 */
	private Context mContext;
	private int mResource;
	private DisplayImageOptions options;

	public ContactAdapter(Context context, int resource, ArrayList<FriendObj> objects) {
		super(context, resource, objects);
		mContext = context;
		mResource = resource;
		// ImageLoader is a process-wide singleton, so init runs only when nothing else has
		// configured it, and any earlier configuration is kept.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
		// Shared by every row: def_icon while loading and on failure, memory and disk cache,
		// RGB_565 to halve the memory per pixel, and CircleBitmapDisplayer for round avatars.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_icon)
				.showImageOnFail(R.drawable.def_icon).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer()).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// This is null when the layout has no R.id.add view, and the null check below relies
			// on that.
			holder.addBtn = (Button) convertView.findViewById(R.id.add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final because the click listener below captures it.
		final FriendObj friend = getItem(position);
		holder.name.setText(friend.getName());
		ImageLoader.getInstance().displayImage(friend.getAvatar(), holder.avatar, options);
		if (holder.addBtn != null) {
			// The listener is set again on every bind, so a recycled row's button adds the user it
			// now shows, not the one it was first built for.
			holder.addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addFriend(friend.getId());
				}
			});
		}
		return convertView;
	}

	/** Sends the friend request; the reply is the new friend list. */
	private void addFriend(String userId) {
		// Used without a null check, so a logged-in user must exist when the button is tapped.
		UserObj user = DianDianContext.getInstance().getCurrentUser();
		DianDianContext.getInstance().getDemoApi().addFriend(user.getToken(), new ApiCallback<ArrayList<FriendObj>>() {

			@Override
			public void onComplete(AbstractHttpRequestProcess<ArrayList<FriendObj>> request,
					final ArrayList<FriendObj> friends) {
				// Replies come on a worker thread; the toast and broadcast go to the main thread.
				mainHandlerPost(new Runnable() {
					@Override
					public void run() {
						// A null reply still broadcasts and shows success; only dealUsers is
						// skipped.
						if (friends != null) {
							DianDianContext.getInstance().dealUsers(friends);
						}
						// ConstantsFragment listens for this action and reloads its friend list
						// when it arrives.
						mContext.sendBroadcast(new Intent("refreshFriend"));
						Toast.makeText(mContext, "添加好友成功", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onFailure(AbstractHttpRequestProcess<ArrayList<FriendObj>> request, BaseException e) {
				mainHandlerPost(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "添加好友失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}, userId);
	}

	/**
	 * Builds a Handler on the main Looper for each call; runnables posted this way run on the UI
	 * thread in posting order.
	 */
	private void mainHandlerPost(Runnable runnable) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		Button addBtn;
	}
}
