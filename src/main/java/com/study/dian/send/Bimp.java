package com.study.dian.send;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen for the post being written. The starter sets maxcount before opening
 * PublishedActivity; drr holds the chosen paths and bmp their decoded copies, index for index.
 */
public class Bimp {

	/** 最多可选图片数 */
	public static int maxcount = 9;
	/** 已选图片路径 */
	public static List<String> drr = new ArrayList<String>();
	/** 已选图片 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/**
	 * Forgets every chosen picture, recycling the decoded copies.
	 */
	public static void clear() {
		for (Bitmap b : bmp) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		bmp.clear();
		drr.clear();
	}

	/**
	 * Decodes the picture at path subsampled by a power of two until neither side exceeds 1000
	 * pixels.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int i = 0;
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
