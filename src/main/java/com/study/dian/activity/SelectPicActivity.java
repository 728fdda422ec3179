package com.study.dian.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.study.dian.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片: lets the user pick one of the device's pictures and returns RESULT_OK with the
 * picture's file path in extra "photo_path". A cancelled or unreadable pick returns
 * RESULT_CANCELED.
 */
public class SelectPicActivity extends BaseActivity {

	private static final int PICK_PHOTO = 1;

	@Override
	protected int setContentViewResId() {
		return R.layout.select_pic_layout;
	}

	@Override
	protected void initView() {
		mTitleView.setText("选择图片");
	}

	@Override
	protected void initData() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			startActivityForResult(intent, PICK_PHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相册", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_PHOTO) {
			return;
		}
		String path = null;
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			path = getPath(data.getData());
			if (path == null) {
				Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG).show();
			}
		}
		if (path != null) {
			Intent result = new Intent();
			result.putExtra("photo_path", path);
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * A file: Uri is its own path. Otherwise the media store's DATA column names the file; when it
	 * has none the picture is copied into the cache folder and that copy's path is returned.
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex >= 0) {
					path = cursor.getString(columnIndex);
				}
			}
			cursor.close();
		}
		if (path == null) {
			path = copyToCache(uri);
		}
		return path;
	}

	private String copyToCache(Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public void back(View v) {
		onBackPressed();
	}
}
