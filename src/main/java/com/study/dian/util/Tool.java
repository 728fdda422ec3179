/*
 * Image-file helpers: reading a photo's EXIF rotation, making sure a storage path exists, and
 * saving a Bitmap as PNG at a fixed path inside the app's data directory.
 */
package com.study.dian.util;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Tool {
	public static final String pkg = "com.study.dian";


	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// -1 stands for a missing tag. It falls through to 0, as do the normal and flip
			// orientations and an unreadable file.
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static String get_file_path() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/head.png";
		// dir_exist creates any missing part of this path, head.png included, as directories; null
		// is returned only if that creation fails.
		if (!dir_exist(path)) {
			path = null;
		}
		return path;
	}

	public static boolean dir_exist(String path) {
		File out = new File(path);
		if (out.exists()) {
			return true;
		} else {
			return out.mkdirs();
		}
	}
	public static File createBitmapFilePath(Bitmap tempPhoto) {
		String path = "/data/data/com.study.dian/files/files/head.png";
		File file = new File(path);
		Log.e("gwy", "file1=" + file);
		// 确保父目录存在，以便写入图片文件
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Log.e("gwy", "file2=" + file);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// Quality 100 has no effect for PNG, which is lossless. The file is overwritten on
			// every call, and null is returned on any IOException.
			tempPhoto.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();
			Log.e("gwy", "file3=" + file);
		} catch (IOException e) {
			Log.e("gwy", "file4=" + file);
			return null;
		}
		return file;
	}

}
