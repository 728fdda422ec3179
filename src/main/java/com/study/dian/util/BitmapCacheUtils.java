/*
 * Loads image files into size-limited Bitmaps and keeps them in a static LruCache of 16 MiB.
 * Entries are keyed either by the plain path string or by a BitmapParams holding path and type. A
 * cache miss calls create, which decodes the file downsampled by getImage and, for the circle
 * type, crops it with toCircleBitmap. The lookup methods add file checks and one reload when a
 * cached Bitmap has been recycled. The class also reads image bounds, rotates bitmaps decoded from
 * a Uri, downloads images through CacheUtil's file cache and saves bitmaps as JPEG files.
 */
package com.study.dian.util;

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
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.study.dian.imagecorp.Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

/**
 * 主要功能:缓存Bitmap,按路径及类型从文件加载并放入缓存
 */
public class BitmapCacheUtils {

    private final static String TAG = "BitmapCacheUtils";
    // 缓存最大值
    private final static int cacheSize = 1024 * 1024 * 16;
    // 限制BitMap的最大像素
    private final static int BITMAP_MAX_SIZE = 360 * 1000;

    /**
     * Cache key that separates variants of the same file. equals and hashCode cover both path and
     * bitmapType, so a freshly built instance with the same values finds the existing entry.
     */
    public static class BitmapParams {
        /**
         * 普通
         */
        public final static int TYPE_NORMAL = 0;
        /**
         * 圆形图片
         */
        public final static int TYPE_CIRCLE = 1;
        /**
         * 路径
         */
        public String path = null;
        public int bitmapType = TYPE_NORMAL;

        @Override
        public String toString() {

            // Concatenates with no separator, e.g. path "/a.jpg" and type 1 give "/a.jpg1". create
            // uses toString only for keys that are not BitmapParams.
            return path + "" + bitmapType;
        }

        @Override
        public int hashCode() {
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
            if (path == null) {
                if (other.path != null)
                    return false;
            } else if (!path.equals(other.path))
                return false;
            return true;
        }

    }

    private final static int MAX_WIDTH = 600;

    /**
     * Shared static instance, so every getBitmapSize call overwrites the same outWidth and
     * outHeight fields before reading them.
     */
    private final static BitmapFactory.Options options = new BitmapFactory.Options();
    static {
        // 只读取图片宽高，不申请内存
        options.inJustDecodeBounds = true;
    }

    private static final PorterDuffXfermode pdf = new PorterDuffXfermode(
            PorterDuff.Mode.SRC_IN);

    /**
     * The first three rows keep red, green and blue unchanged. The last row sets alpha to 255
     * minus alpha, so opaque pixels become transparent and transparent ones opaque.
     */
    private static final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(new float[] {
            1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, -1, 255
    });

    /**
     * Adds anti-aliasing and bitmap filtering to every draw on the canvas it is set on, here the
     * output canvas in toCircleBitmap.
     */
    private static final PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Blurs 2 pixels inward from the edge of a drawn shape and leaves the outside untouched;
     * toCircleBitmap uses it for the rim of the circle.
     */
    private static MaskFilter innerFilter = new BlurMaskFilter(2, BlurMaskFilter.Blur.INNER);

    /**
     * key: bitmap的路径,或BitmapParams(路径+type)
     */
    private static LruCache<Object, Bitmap> bitmapCache = new LruCache<Object, Bitmap>(cacheSize) {

        // Runs for each explicit removal, each eviction on overflow and each entry cleared by
        // evictAll. It only logs the key and leaves the Bitmap as it is.
        @Override
        protected void entryRemoved(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
            Log.e(TAG, "entryRemoved :" + key);
        }

        @Override
        protected int sizeOf(Object key, Bitmap value) {
            // Counts bytes, so the 16 * 1024 * 1024 = 16,777,216 limit is in bytes. A 600x400
            // ARGB_8888 bitmap has 2400 bytes per row and takes 2400 * 400 = 960,000.
            return value == null ? 0 : value.getRowBytes() * value.getHeight();
        }

        // Called by get on a miss. A null result, e.g. for a missing file, goes back to the caller
        // without being stored, so the next get tries to decode again.
        @Override
        protected Bitmap create(Object key) {
            Bitmap bitmap;

            if (key instanceof BitmapParams) {
                // Any type other than TYPE_CIRCLE falls through to a plain downsampled decode.
                switch (((BitmapParams) key).bitmapType) {
                    case BitmapParams.TYPE_CIRCLE:
                        // toCircleBitmap recycles the decoded full image, so only the circle copy
                        // lives in the cache.
                        bitmap = toCircleBitmap(getImage(((BitmapParams) key).path));
                        break;
                    default:
                        bitmap = getImage(((BitmapParams) key).path);
                        break;
                }
                return bitmap;
            }

            bitmap = getImage(key.toString());
            return bitmap;

        }

    };

    /**
     * 从缓存中查找图片,如果缓存中没找到,则去文件中查找,找到后放入缓存<br>
     * 若图片被回收了,则会先从缓存移除再重新加载,若还是回收了就返回null
     * 
     * @param path
     *            图片的绝对路径
     */
    public static synchronized Bitmap getBitmapByPath(String path) {
        // 判空处理
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // 不存在
        if (file.exists() == false) {
            return null;
        }
        // 被回收处理
        Bitmap bp = null;
        // Plain path keys and BitmapParams keys are separate entries, so this string lookup never
        // returns a circle variant. On a miss, get decodes the file and stores it.
        synchronized (bitmapCache) {
            bp = bitmapCache.get(path);
        }
        if (bp == null) {
            return bp;
        }
        // The reload works because the removal leaves a miss, which makes get run create and
        // decode the file again.
        if (bp.isRecycled()) {
            // 先移除
            removeBitmapByPath(path);
            // 再获取
            synchronized (bitmapCache) {
                bp = bitmapCache.get(path);
            }
            if (bp == null || bp.isRecycled()) {
                bp = null;
            }

        }

        return bp;
    }

    /**
     * 从缓存中取指定类型的Bitmap,若被回收,会重新创建后返回
     * 
     * @param path
     * @param bitmapType
     * 
     */
    public static synchronized Bitmap getBitmapByPath(String path, int bitmapType) {
        // A new key object per call works because BitmapParams compares by value. Unlike the
        // path-only overload there is no file check here; create returns null for a missing file.
        BitmapParams bp = new BitmapParams();
        bp.path = path;
        bp.bitmapType = bitmapType;
        Bitmap bitmap = null;
        synchronized (bitmapCache) {
            bitmap = bitmapCache.get(bp);
        }
        if (bitmap != null && bitmap.isRecycled()) {
            // 先移除
            removeBitmapByPath(path, bitmapType);
            // 再获取
            synchronized (bitmapCache) {
                bitmap = bitmapCache.get(bp);
            }
            if (bitmap != null && bitmap.isRecycled()) {
                return null;
            }

        }
        if (bitmap == null) {
            removeBitmapByPath(path, bitmapType);
            return null;
        } else {

            return bitmap;
        }
    }

    /**
     * 从缓存中移除指定类型的图片
     */
    public static synchronized void removeBitmapByPath(String path, int bitmapType) {
        // Removes only the entry for this type; the plain path entry and other types of the same
        // file stay cached.
        BitmapParams bp = new BitmapParams();
        bp.path = path;
        bp.bitmapType = bitmapType;
        synchronized (bitmapCache) {
            Log.e(TAG, "removeBitmapByPath :" + path);
            bitmapCache.remove(bp);
        }

    }

    /**
     * 清空缓存
     */
    public static synchronized void removeAllBitmap() {
        // size() is the sum of sizeOf values, so 0 means no bitmap bytes are held. evictAll calls
        // entryRemoved for each entry it clears.
        if (bitmapCache.size() == 0) {
            return;
        }
        bitmapCache.evictAll();

    }

    /**
     * 从缓存中移除指定图片
     * 
     * @param path
     */
    public static synchronized void removeBitmapByPath(String path) {
        synchronized (bitmapCache) {
            Log.e(TAG, "removeBitmapByPath :" + path);
            // Removes only the string-keyed entry; circle or other typed entries for the same path
            // stay cached.
            bitmapCache.remove(path);
        }

    }

    /**
     * 获得一张图片的大小
     * 
     * @param path
     *            图片路径
     * @return 返回图片[宽,高]
     */
    public static int[] getBitmapSize(String path) {
        // Returns [width, height]. On a decode error the decoder sets both values to -1.
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        return new int[] {
                width, height
        };
    }

    /**
     * 剪切成正圆
     * 
     * @param bitmap
     * @return
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int radius;
        Bitmap output = null;

        if (bitmap == null) {
            return null;
        }

        final Paint paint = new Paint();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Half of the shorter side, e.g. 300x200 gives 100, so the circle touches all four edges
        // of the size x size output.
        radius = w > h ? h / 2 : w / 2;

        // The centred square of the shorter side is cut out, e.g. 300x200 gives 200x200.
        int size = Math.min(w, h);
        final Rect rect = new Rect(0, 0, size, size);
        final RectF oval = new RectF(rect);
        // For 300x200 the source rectangle is (50, 0, 250, 200), mapped onto the 200x200 output.
        final Rect bprect = new Rect((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        paint.setAntiAlias(true);

        canvas.save();
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        // The opaque black circle is the mask. With SRC_IN, the following drawBitmap keeps image
        // pixels only inside the circle, so the corners stay transparent.
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, bprect, rect, paint);

        paint.setXfermode(null);

        canvas.restore();

        paint.setColorFilter(colorFilter);
        // The paint is copied at saveLayer, so the alpha-inverting colorFilter still applies when
        // this layer is composited back at restore, even though it is cleared on the paint right
        // after.
        canvas.saveLayer(oval, paint, Canvas.ALL_SAVE_FLAG);
        paint.setColorFilter(null);
        // The layer is filled opaque black, the circle is cleared, and an inward-blurred black
        // circle is drawn on top. After alpha inversion the black outside becomes transparent and
        // the opaque middle becomes clear. What remains over the image is the partly transparent
        // band the blur leaves along the inside of the rim.
        canvas.drawARGB(0xFF, 0, 0, 0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(null);

        paint.setMaskFilter(innerFilter);

        paint.setColor(Color.BLACK);

        canvas.drawCircle(radius, radius, radius, paint);

        paint.setMaskFilter(null);
        canvas.restore();
        // The input bitmap is recycled, so callers must not use it after this call; only the
        // returned output is valid.
        bitmap.recycle();

        return output;
    }

    /**
     * 获取指定的图片Bitmap对象
     * 
     * @param srcPath
     *            绝对路径
     * @return Bitmap 压缩后的图片
     */
    private static Bitmap getImage(String srcPath) {
        File file = new File(srcPath);
        // 不存在
        if (file.exists() == false) {
            return null;
        }

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 先只读取图片宽高
        newOpts.inJustDecodeBounds = true;
        // This first pass only reads the bounds. On a decode error outWidth and outHeight are -1,
        // neither branch below sets a factor, and the final decode returns null.
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int hh = MAX_WIDTH;
        int ww = MAX_WIDTH;
        int be = 1;// be=1表示不缩放
        // Only the longer side over 600 sets a factor; a square image goes by its width. E.g.
        // 2000x1000 gives 2000 / 600 = 3, which the decoder rounds down to the power of two 2, so
        // it decodes at 1000x500.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = newOpts.outWidth / ww;
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = newOpts.outHeight / hh;
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    /**
     * 针对部分手机在显示缩略图、保存等时会出现方向问题，需要特殊处理
     * 
     * @param context
     * @param minSideLength
     * @param maxNumOfPixels
     * @param useNative
     * @return
     */
    public static Bitmap fullSizeBitmap(Context context, int minSideLength, int maxNumOfPixels,
            boolean rotateAsNeeded, boolean useNative, Uri target, ContentResolver resolver) {
        Bitmap bp;
        try {
            // Any exception from opening, decoding or rotating lands in the catch below, and the
            // method then returns null.
            ParcelFileDescriptor pfdInput = getPFD(target, resolver);
            bp = Util.makeBitmap(minSideLength, maxNumOfPixels,
                    pfdInput, useNative);
            // Rotation is applied only for a nonzero angle and only while the device configuration
            // is portrait; otherwise the bitmap is returned as decoded.
            int orientation = Tool.readPictureDegree(target
                    .getPath());
            if (orientation != 0) {
                Configuration config = context.getResources().getConfiguration();
                //检查是否是竖屏
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Matrix m = new Matrix();
                    m.reset();
                    m.postRotate(orientation); // 旋转角度

                    // filter true smooths the rotated pixels. The unrotated source is recycled
                    // once the rotated copy exists.
                    Bitmap rotated = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
                            bp.getHeight(), m, true);
                    bp.recycle();
                    bp = rotated;
                }
            }
        } catch (Exception ex) {
            Log.e("CropImage", "got exception decoding bitmap ", ex);
            bp = null;
        }
        return bp;
    }

    /**
     * 获取PFD
     * 
     * @param target
     * @param resolver
     * @return 
     */
    private static ParcelFileDescriptor getPFD(Uri target, ContentResolver resolver) {
        ParcelFileDescriptor pfdInput = null;
        try {
            // file Uris are opened directly by path, and any other scheme goes through the
            // ContentResolver. A Uri with no scheme makes getScheme() return null, and the equals
            // call then throws; fullSizeBitmap catches that.
            if (target.getScheme().equals("file")) {
                String path = target.getPath();
                pfdInput = ParcelFileDescriptor.open(new File(path),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            } else {
                pfdInput = resolver.openFileDescriptor(target, "r");
            }
        } catch (FileNotFoundException e) {
        }
        // Null when either open threw FileNotFoundException.
        return pfdInput;
    }

    /**
     * 从指定url下载一张图片
     * 有SD卡时先缓存到文件再读取,没有SD卡则直接解码不缓存
     * @param imageUrl
     * @return
     * @throws IOException
     */
    public static Bitmap downloadBitmap(String imageUrl) throws IOException {
        Bitmap bitmap = null;
        // With external storage mounted, the file cache is used. The cache file is named by the
        // MD5 of the URL, and the bitmap is read through getBitmapByPath, so it also lands in the
        // memory cache under that file path.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            if (CacheUtil.hasCache(MD5.getMD5(imageUrl))) {
                File file = CacheUtil.getCacheFile(MD5.getMD5(imageUrl));
                String imagePath = CacheUtil.getCacheFileUrl(MD5.getMD5(imageUrl));
                bitmap = BitmapCacheUtils.getBitmapByPath(imagePath);
                // An undecodable cached file is deleted and null is returned, so the next call
                // downloads it again.
                if (bitmap == null) {
                    file.delete();
                    return null;
                }
            } else {
                URL url;
                url = new URL(imageUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10 * 1000);
                // Only HTTP 200 is handled. Any other code falls through to disconnect and returns
                // null. The connect timeout is 10 seconds.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    DataInputStream in = new DataInputStream(conn.getInputStream());
                    File file = CacheUtil.getCacheFile(MD5.getMD5(imageUrl));
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int byteread = 0;
                    try {
                        // Copies the response body into the cache file in 1024-byte chunks.
                        while ((byteread = in.read(buffer)) != -1) {
                            out.write(buffer, 0, byteread);
                        }
                    } catch (IOException e) {
                        // A broken download leaves no partial file in the cache.
                        file.delete();
                        throw e;
                    } finally {
                        in.close();
                        out.close();
                        conn.disconnect();
                    }
                    // The recursive call now finds the cache file and decodes it in the cache
                    // branch, so the recursion goes one level deep. A file that will not decode is
                    // deleted there.
                    return downloadBitmap(imageUrl);
                }
                conn.disconnect();
            }
        } else {
            URL url;
            url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                // Without storage the stream is decoded directly and nothing is cached. A non-200
                // reply or an undecodable body gives null.
                bitmap = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
                inputStream.close();
            }
            conn.disconnect();
        }
        return bitmap;
    }

    /**
     * 保存Bitmap到本地
     */
    public static String saveMyBitmap(String sourcePath, Bitmap mBitmap) {
        // 以当前时间为图片名字
        DateFormat df = new DateFormat();
        // The name is the current time to the second, 14 digits plus .jpg. Two saves in the same
        // second therefore share one name, and the second save overwrites the first.
        String name = df.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File file = new File(Tool.get_file_path());
        if (!file.exists()) {
            file.mkdirs();// 判断是否要新建路径
        }
        File f = new File(Tool.get_file_path()
                + name);
        try {
            f.createNewFile();
            FileOutputStream fOut = null;
            fOut = new FileOutputStream(f);
            // Written as JPEG at quality 50. On a file error the method returns sourcePath instead
            // of a new path.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return sourcePath;
        } catch (IOException e) {
            e.printStackTrace();
            return sourcePath;
        }
        return Tool.get_file_path() + name;
    }
}
