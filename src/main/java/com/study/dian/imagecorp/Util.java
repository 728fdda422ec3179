package com.study.dian.imagecorp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Bitmap decoding for the crop and cache helpers.
 */
public class Util {

	private static final String TAG = "Util";

	/**
	 * Decodes the picture behind pfd, subsampled by a power of two (a multiple of 8 above 8) so
	 * that its shorter side stays at least minSideLength and it holds at most maxNumOfPixels
	 * pixels; the pixel cap wins when the two disagree. Either limit may be
	 * IImage.UNCONSTRAINED. The descriptor is closed afterwards. An unreadable picture, a null
	 * descriptor or running out of memory gives null. useNative is kept for the callers: the
	 * platform always allocates bitmap pixels natively now, so it changes nothing.
	 */
	public static Bitmap makeBitmap(int minSideLength, int maxNumOfPixels,
			ParcelFileDescriptor pfd, boolean useNative) {
		if (pfd == null) {
			return null;
		}
		try {
			FileDescriptor fd = pfd.getFileDescriptor();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd, null, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight,
					minSideLength, maxNumOfPixels);
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			return BitmapFactory.decodeFileDescriptor(fd, null, options);
		} catch (OutOfMemoryError ex) {
			Log.e(TAG, "Got oom exception ", ex);
			return null;
		} finally {
			try {
				pfd.close();
			} catch (IOException e) {
			}
		}
	}

	private static int computeSampleSize(int width, int height, int minSideLength,
			int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(width, height, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(int width, int height, int minSideLength,
			int maxNumOfPixels) {
		double w = width;
		double h = height;
		// Smallest sample that respects the pixel cap, largest that keeps the short side.
		int lowerBound = (maxNumOfPixels == IImage.UNCONSTRAINED) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == IImage.UNCONSTRAINED) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if (maxNumOfPixels == IImage.UNCONSTRAINED && minSideLength == IImage.UNCONSTRAINED) {
			return 1;
		} else if (minSideLength == IImage.UNCONSTRAINED) {
			return lowerBound;
		} else {
			return Math.max(upperBound, 1);
		}
	}
}
