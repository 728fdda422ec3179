/*
 * Keeps decoded bitmaps in one process-wide LRU cache, capped at 16 MiB and measured in bytes. A
 * miss is filled by the cache's create(), which decodes the file downsampled near 600 pixels and,
 * for the circle type, crops it to a circle. Entries are keyed either by a plain path string or by
 * a BitmapParams holding a path and a type. The getters find recycled entries, remove them and
 * fetch again, so create() decodes the file anew. fullSizeBitmap takes a separate uncached path:
 * it opens a Uri as a file descriptor, decodes it within size limits, and rotates the result by
 * the picture's degree when the device is in portrait.
 */
package com.study.dian.imagecorp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.study.dian.util.Tool;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Bitmap 缓存工具类
 */
public class BitmapCacheUtils {
	private static final String TAG = "BitmapCacheUtils";

	/**
	 * getImage uses this one bound for both width and height.
	 */
	private static final int MAX_WIDTH = 600;

	// 缓存Bitmap的最大值
	private final static int cacheSize = 1024 * 1024 * 16;
	private final static int BITMAP_MAX_SIZE = 600 * 600;

	// 反转alpha通道的ColorFilter
	private static final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 255.0F });

	private final static PorterDuffXfermode pdf = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	/**
	 * A String key never equals a BitmapParams key in either direction, so the same file can be
	 * cached once under each kind of key.
	 */
	private static LruCache<Object, Bitmap> bitmapCache;
	/**
	 * Applied to the canvas in toCircleBitmap so the scaled source and the circle edges are drawn
	 * with anti-aliasing and bitmap filtering.
	 */
	private final static PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Bounds-only options shared by every getBitmapSize call, which reads outWidth and outHeight
	 * right after decoding; the calls run one at a time.
	 */
	private final static BitmapFactory.Options options = new BitmapFactory.Options();
	static {
		// Only the header is read, so getBitmapSize allocates no pixel memory.
		options.inJustDecodeBounds = true;
		// The capacity is 16,777,216 bytes as counted by sizeOf; a 600x600 ARGB_8888 bitmap takes
		// about 1,440,000 bytes, so about eleven of them fit.
		bitmapCache = new LruCache<Object, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(Object key, Bitmap value) {
				if (value == null) {
					return 0;
				}

				return value.getRowBytes() * value.getHeight();
			}

			// Evicted or replaced bitmaps are only dropped from the cache, not recycled, so a
			// caller still holding one can keep drawing it.
			@Override
			protected void entryRemoved(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
			}

			// LruCache.get calls this on a miss and stores the result under the key; a null
			// result, from a missing file or a failed decode, is not stored.
			@Override
			protected Bitmap create(Object key) {
				Bitmap mBitmap;
				if (key instanceof BitmapParams) {
					BitmapParams bitmapParams = (BitmapParams) key;
					switch (bitmapParams.bitmapType) {
					case BitmapParams.TYPE_CIRCLE:
						// toCircleBitmap recycles the decoded source, so only the circular copy is
						// kept.
						mBitmap = toCircleBitmap(getImage(bitmapParams.path));
						break;
					default:
						mBitmap = getImage(bitmapParams.path);
						break;
					}

				} else {
					// Any key other than a BitmapParams is treated as a file path through its
					// toString.
					mBitmap = getImage(key.toString());
				}
				return mBitmap;
			}
		};

	}

	/**
	 * 获得一个Bitmap，若cache中存在这个路径对应的Bitmap，则直接获取cache中的Bitmap，
	 * 否则原始Bitmap进行转换，然后返回，不对原始Bitmap进行任何的回收处理，做了Bitmap是否有效的限制检查，若无效则进行清除，然后返回null<br>
	 * Limitations:若加载了一个有效的Bitmap,但是在ImageView中还没有显示这个Bitmap，这个时候调用{@link #removeAllBitmap()}，会把所有的
	 * cache中的缓存全部移除，这会导致ImageView中的Bitmap没有办法清除了
	 *
	 * @param path
	 * @return
	 */
	public synchronized static Bitmap getBitmapByPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		// The existence check comes before the lookup, so a cached bitmap is not returned once its
		// file is gone.
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		Bitmap bp = null;
		// 避免一些当前线程使用一些Bitmap的过程中而其他线程在进行多一些操作，所以在此处进行锁的处理
		synchronized (bitmapCache) {
			// On a miss this get decodes the file through create() and stores the result.
			bp = bitmapCache.get(path);
		}
		// 还是会出现有Bitmap是isRecycle的状态，故做相应的处理
		if (bp != null && bp.isRecycled()) {
			// 当bitmap已经被回收时，应该将这个bitmap从缓存中移除
			removeBitmapByPath(path);
			// The recycled entry is gone by now, so this get misses and create() decodes the file
			// again; the method returns null if that fails too.
			synchronized (bitmapCache) {
				bp = bitmapCache.get(path);
				if (bp == null || bp.isRecycled()) {
					return null;
				}
			}
		}
		return bp;
	}

	/**
	 * Unlike the single-argument overload, this one does not check that the file exists, so a
	 * missing file shows up as a null result from create().
	 */
	public synchronized static Bitmap getBitmapByPath(String path, int bitmapType) {
		Bitmap bp = null;
		// A fresh BitmapParams finds the cached entry because equals and hashCode compare path and
		// bitmapType, not identity.
		BitmapParams bitmapParams = new BitmapParams();
		bitmapParams.path = path;
		bitmapParams.bitmapType = bitmapType;
		synchronized (bitmapCache) {
			bp = bitmapCache.get(bitmapParams);

		}
		if (bp != null && bp.isRecycled()) {
			// 当bitmap已经被回收时，应该将这个bitmap从缓存中移除
			removeBitmapByPath(path, bitmapType);
			synchronized (bitmapCache) {
				bp = bitmapCache.get(bitmapParams);
			}
			if (bp == null || bp.isRecycled()) {
				return null;
			}
		}
		if (bp == null) {// bp为null时，cache中没有这个path和bitmapType对应的bitmap，移除对应的缓存项
			removeBitmapByPath(path, bitmapType);
		}
		return bp;
	}

	/**
	 * Removes only the entry for this path and type; the plain path-string entry and the other
	 * types stay.
	 */
	public synchronized static void removeBitmapByPath(String path, int bitmapType) {
		BitmapParams params = new BitmapParams();
		params.path = path;
		params.bitmapType = bitmapType;
		synchronized (bitmapCache) {
			bitmapCache.remove(params);
		}
	}

	/**
	 * All entries are dropped without being recycled, because entryRemoved does nothing.
	 */
	public synchronized static void removeAllBitmap() {
		if (bitmapCache.size() != 0) {
			bitmapCache.evictAll();
		}
	}

	/**
	 * Removes only the entry keyed by the plain path string; BitmapParams entries for the same
	 * file stay.
	 */
	public synchronized static void removeBitmapByPath(String path) {
		synchronized (bitmapCache) {
			bitmapCache.remove(path);
		}
	}

	/**
	 * Bitmap参数封装类
	 * 
	 */
	public static class BitmapParams {
		/**
		 * In create(), any type other than TYPE_CIRCLE decodes as a plain bitmap.
		 */
		public static final int TYPE_NORMAL = 0;
		public static final int TYPE_CIRCLE = 1;
		public String path = null;
		public int bitmapType = 0;

		@Override
		public String toString() {
			return path + bitmapType;
		}

		@Override
		public int hashCode() {
			// Equal params give equal hashes, as equals requires; a null path adds 0.
			final int prime = 31;
			int result = 1;
			result = prime * result + bitmapType;
			result = prime * result + ((path == null) ? 0 : path.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			BitmapParams other = (BitmapParams) obj;
			if (bitmapType != other.bitmapType)
				return false;
			// Two params with null paths and the same type are equal.
			if (path == null) {
				if (other.path != null)
					return false;
			} else if (!path.equals(other.path))
				return false;
			return true;
		}

	}

	/**
	 * 获取Bitmap的尺寸
	 * 
	 * @param path
	 * @return 数组的长度为2，index为0，为width；index为1，为height
	 */
	public synchronized static int[] getBitmapSize(String path) {
		// If the file cannot be decoded, BitmapFactory reports -1 for both sizes.
		BitmapFactory.decodeFile(path, options);
		int height = options.outHeight;
		int width = options.outWidth;
		return new int[] { width, height };
	}

	/**
	 * A radius-2 inner blur, used to shade just inside the circle's edge.
	 */
	private static MaskFilter innerFilter = new BlurMaskFilter(2, BlurMaskFilter.Blur.INNER);

	/**
	 * Bitmap转换为圆形Bitmap
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap circleBitmap = null;
		Paint paint = new Paint();
		int radius = 0;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		radius = (width > height) ? (height / 2) : (width / 2);
		int size = Math.min(width, height);
		Rect rect = new Rect(0, 0, size, size);
		RectF rectF = new RectF(rect);
		// For a 400x300 source, radius and half-size are 150 and dsrc is (50, 0, 350, 300), the
		// centred 300x300 square.
		Rect dsrc = new Rect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
		// The output is the square of the shorter side. The centred square of the source (dsrc)
		// fills it, and the circle sits at (radius, radius).
		circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circleBitmap);
		canvas.setDrawFilter(paintFlagsDrawFilter);
		paint.setAntiAlias(true);
		canvas.save();
		// The transparent clear leaves the circle as the only opaque area, which SRC_IN needs.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawCircle(radius, radius, radius, paint);
		// SRC_IN keeps the source's pixels only where the black circle was drawn, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, dsrc, rect, paint);
		paint.setXfermode(null);
		canvas.restore();
		paint.setColorFilter(colorFilter);
		// The second pass runs in an offscreen layer opened with the alpha-inverting filter: an
		// opaque black fill, the circle cleared out of it, then a blurred inner circle; the
		// restore below composites the layer back.
		canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
		paint.setColorFilter(null);
		canvas.drawARGB(255, 0, 0, 0);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(null);
		paint.setMaskFilter(innerFilter);
		paint.setColor(Color.BLACK);
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setMaskFilter(null);
		canvas.restore();
		// The input is recycled here, so callers must not use the bitmap they passed in
		// afterwards.
		bitmap.recycle();
		return circleBitmap;
	}

	/**
	 * 设置的路径获取Bitmap，但作了限制，尽量保证宽高值在600以下
	 * 
	 * @param srcPath
	 * @return
	 */
	private static Bitmap getImage(String srcPath) {
		Bitmap bp = null;
		File file = new File(srcPath);
		// A missing file gives null, so create() stores nothing.
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		// If the bounds decode failed, both sizes are -1, neither branch below fires and be stays
		// 1.
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		float hh = MAX_WIDTH;// 这里设置高度为600
		float ww = MAX_WIDTH;// 这里设置宽度为600
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Square images go by their width. 1800x1200 gives be = 3; BitmapFactory rounds
		// inSampleSize down to a power of two, so the result is 900x600.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			// A 500x1300 portrait gives be = 2, so it decodes at 250x650.
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bp = BitmapFactory.decodeFile(srcPath, newOpts);
		// BitmapFactory returns null when the full decode fails.
		return bp;
	}

	public static Bitmap fullSizeBitmap(Context context, int targetWidthLimit, int targetHeightLimit, boolean isRotateAsNeeded, boolean prefer, Uri target, ContentResolver cr) {
		int degree = 0;
		Bitmap bitmap = null;
		ParcelFileDescriptor pfdInput = null;
		try {
			pfdInput = getPFD(target, cr);
			bitmap = Util.makeBitmap(targetWidthLimit, targetHeightLimit, pfdInput, prefer);
			// The degree is read from the Uri's path, which for a file Uri is the file itself.
			degree = Tool.readPictureDegree(target.getPath());// 旋转角度
			if (degree != 0) {
				Configuration config = context.getResources().getConfiguration();
				if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
					Matrix mtx = new Matrix();
					mtx.reset();
					mtx.postRotate(degree);
					// The rotated copy replaces the decoded bitmap, which is recycled, so only one
					// full-size bitmap is left.
					Bitmap newImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
					bitmap.recycle();
					return newImg;
				}
			}
			return bitmap;
		} catch (Exception ex) {
			Log.e("CropImage", "got exception decoding bitmap ", ex);
			return null;
		}
	}

	private static ParcelFileDescriptor getPFD(Uri target, ContentResolver cr) {
		ParcelFileDescriptor pfd = null;

		try {
			// A Uri with no scheme throws here; when called from fullSizeBitmap, that exception
			// ends in its catch and a null result.
			if (target.getScheme().equals("file")) {
				String path = target.getPath();
				pfd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
			} else {
				pfd = cr.openFileDescriptor(target, "r");
			}
		} catch (FileNotFoundException ex) {
			// do nothing
		}
		// Null when the file cannot be found by either route.
		return pfd;
	}
}
