/*
 * Collects a post's text and pictures, writes each picture to a temporary file, and sends the
 * files, token and text to UploadUtil as one multipart request. Chosen pictures live in Bimp's
 * static lists, with drr holding paths and bmp the bitmaps. onActivityResult fills both in step;
 * PicAdapter, the grid click handler and send read them; onDestroy clears them once the screen
 * finishes. mFiles carries the temporary files from send to the upload callbacks. Those callbacks
 * move to the UI thread, then delete the files and dismiss the dialog.
 */
package com.study.dian.send;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.study.dian.R;
import com.study.dian.activity.BaseActivity;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.SelectPicActivity;
import com.study.dian.model.ErrorObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.utils.UploadUtil;
import com.study.dian.util.WaittingDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 发布: writes a post for the circle, text plus up to Bimp.maxcount pictures, and sends it as
 * one multipart upload to the timeline. On success "refreshDianDianQuan" is broadcast so the
 * circle reloads, and the screen closes.
 */
public class PublishedActivity extends BaseActivity implements
		UploadUtil.OnUploadProcessListener {

	/**
	 * Request code that ties the picture picker's reply to onActivityResult.
	 */
	private static final int TO_SELECT_PHOTO = 1;

	private EditText mContentEdit;
	private GridView mGridView;
	private PicAdapter mAdapter;
	private WaittingDialog mDialog;
	/**
	 * Temporary files of the upload in flight; null before send and after either callback.
	 */
	private File[] mFiles;

	@Override
	protected int setContentViewResId() {
		return R.layout.published_layout;
	}

	@Override
	protected void initView() {
		mTitleView.setText("发布");
		mRightBtn.setText("发送");
		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
		mContentEdit = (EditText) findViewById(R.id.contentEdit);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last cell, shown while more pictures may be added, adds one.
				if (position == Bimp.drr.size()) {
					// The add cell sits at index drr.size(), which matches the bmp.size()
					// PicAdapter counts, because onActivityResult adds to both lists together.
					Intent intent = new Intent(PublishedActivity.this, SelectPicActivity.class);
					startActivityForResult(intent, TO_SELECT_PHOTO);
				}
			}
		});
	}

	@Override
	protected void initData() {
		mAdapter = new PicAdapter();
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra("photo_path");
			try {
				// A null bitmap and an IOException end the same way: a toast and no change to
				// either list.
				Bitmap bm = Bimp.revitionImageSize(path);
				if (bm != null) {
					Bimp.drr.add(path);
					Bimp.bmp.add(bm);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, "图片读取失败", Toast.LENGTH_LONG).show();
				}
			} catch (IOException e) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void send() {
		String content = mContentEdit.getText().toString().trim();
		// Whitespace-only text counts as empty, so a post needs some text or at least one picture.
		if (TextUtils.isEmpty(content) && Bimp.bmp.isEmpty()) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
			return;
		}
		// One file per bitmap, all under the key "images[]". With three pictures the request
		// carries timeline0, timeline1 and timeline2 as an array in grid order.
		File[] files = new File[Bimp.bmp.size()];
		String[] keys = new String[files.length];
		try {
			for (int i = 0; i < files.length; i++) {
				files[i] = FileUtils.saveBitmapToTempFile(Bimp.bmp.get(i), "timeline" + i);
				keys[i] = "images[]";
			}
		} catch (IOException e) {
			// Files written before the failure are deleted; the unwritten slots are still null and
			// skipped.
			deleteFiles(files);
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
			return;
		}
		// Kept so the upload callback can delete the files once the upload ends.
		mFiles = files;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", DianDianContext.getInstance().getUserFromCache().getToken());
		params.put("content", content);
		// Stays disabled until a failure re-enables it, so a second tap cannot start another
		// upload and replace mFiles.
		mRightBtn.setEnabled(false);
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "发布中。。。");
		mDialog.show();
		UploadUtil uploadUtil = UploadUtil.getInstance();
		// UploadUtil is a shared instance, so the listener is set again on each send.
		uploadUtil.setOnUploadProcessListener(this);
		uploadUtil.uploadFile(files, keys, DianDianApi.DIANDIAN_HOST + "/timeline.json", params);
	}

	private static void deleteFiles(File[] files) {
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f != null) {
				f.delete();
			}
		}
	}

	public void back(View v) {
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The chosen pictures belong to this post only.
		if (isFinishing()) {
			// A recreated activity, as after rotation, is not finishing, so the chosen pictures
			// survive it.
			Bimp.clear();
		}
		super.onDestroy();
	}

	@Override
	public void initUpload(int fileSize) {
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	/**
	 * The reply is the new post, or an error body {"error":…,"message":…}.
	 */
	@Override
	public void onUploadDone(final String result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				// Temporary files are deleted on success and on failure alike.
				deleteFiles(mFiles);
				mFiles = null;
				String error = null;
				try {
					// A parse or mapping exception is caught below and counts as failure. Any
					// reply that is not an object with an "error" member counts as success.
					JsonElement json = JsonParser.parseString(result);
					if (json.isJsonObject() && json.getAsJsonObject().has("error")) {
						ErrorObj errorObj = new Gson().fromJson(json, ErrorObj.class);
						// {"error":1,"message":"x"} shows "x"; with no message the fallback text
						// shows.
						error = errorObj.getMessage() == null ? "发布失败" : errorObj.getMessage();
					}
				} catch (RuntimeException e) {
					error = "发布失败";
				}
				if (error != null) {
					// Only a failure re-enables sending; success closes the screen.
					mRightBtn.setEnabled(true);
					Toast.makeText(PublishedActivity.this, error, Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(PublishedActivity.this, "发布成功", Toast.LENGTH_LONG).show();
				sendBroadcast(new Intent("refreshDianDianQuan"));
				finish();
			}
		});
	}

	@Override
	public void onUploadFail() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				deleteFiles(mFiles);
				mFiles = null;
				mRightBtn.setEnabled(true);
				Toast.makeText(PublishedActivity.this, "发布失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The chosen pictures, then an add cell while fewer than Bimp.maxcount are chosen.
	 */
	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int size = Bimp.bmp.size();
			// The add cell is kept while below the limit: two pictures give three cells, and at
			// Bimp.maxcount pictures the add cell is gone.
			return size < Bimp.maxcount ? size + 1 : size;
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no item.
			return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every view this adapter builds is an ImageView, so a recycled view always casts.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(PublishedActivity.this);
				// 72 dp converted to pixels for this screen's density.
				int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
						getResources().getDisplayMetrics());
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			if (position < Bimp.bmp.size()) {
				imageView.setImageBitmap(Bimp.bmp.get(position));
			} else {
				imageView.setImageResource(R.drawable.bt_add_pic);
			}
			return imageView;
		}
	}
}
