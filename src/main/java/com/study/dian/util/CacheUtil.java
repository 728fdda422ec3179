/*
 * Keeps string, stream and bitmap cache entries as files in the directory from
 * Tool.get_file_path(), each named by appending the md5 argument to that path. Writers replace a
 * file's whole content, and the read methods return null when the file is missing or cannot be
 * read. The remove methods delete one entry or try to delete each entry in the directory. A
 * separate append logger writes to a fixed file with the seconds elapsed since its previous call.
 */
package com.study.dian.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CacheUtil {

    public CacheUtil() {
    }

    /**
     * Set when the class loads and moved forward by each wirteStrToFileAppend call, so the first
     * logged interval counts from class load.
     */
    public static long currentTime = System.currentTimeMillis();



    /**
     * 获取某个缓存String
     * 
     * @param md5 
     * @return 
     */
    public static String getCacheStr(String md5) {
        File file = new File(Tool.get_file_path()
                + md5);
        if (file.exists()) {

            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String tempString = null;
                StringBuffer sb = new StringBuffer();
                try {
                    // readLine drops line breaks, so content "a\nb" comes back as "ab".
                    while ((tempString = reader.readLine()) != null) {
                        sb.append(tempString);
                    }
                } finally {
                    reader.close();
                }
                return sb.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;

    }

    /**
     * 看看有没有这个文件缓存
     * 
     * @param md5
     * @return
     */
    public static boolean hasCache(String md5) {
        File file = new File(Tool.get_file_path()
                + md5);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only builds the File object and creates nothing on disk; in downloadBitmap the
     * FileOutputStream creates it.
     */
    public static File getCacheFile(String md5) {
        File file = new File(Tool.get_file_path()
                + md5);
        return file;

    }

    public static String getCacheFileUrl(String md5) {
        return Tool.get_file_path()
                + md5;
    }

    /**
     * 获取缓存文件的md5
     * 
     * @param md5
     */
    public static String getCacheMd5(String md5) {
        // Passes the File, not the key string, to MD5.getMD5.
        File file = CacheUtil.getCacheFile(md5);
        return MD5.getMD5(file);
    }

    /**
     * 获取某个缓存流
     * 
     * @param md5 
     *            来源
     * @return
     */
    public static FileInputStream getCacheStream(String md5) {
        File file = new File(Tool.get_file_path()
                + md5);
        FileInputStream inputStream = null;
        if (!file.exists()) {
            return null;
        } else {

            try {
                // The caller owns the returned stream and must close it.
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return inputStream;
    }

    /**
     * 获取Bitmap缓存
     * 
     * @param md5
     */
    public static Bitmap getCacheBitmap(String md5,BitmapFactory.Options options) {
        String path = Tool.get_file_path()
                + md5;
        // decodeFile returns null when the file is missing or not an image. options may be null
        // for a default decode.
        Bitmap b = BitmapFactory.decodeFile(path,options);
        return b;
    }

    /**
     * 想sdcard去保存一个String
     * 
     * @param md5
     * @param content
     * @return
     */
    public static boolean saveStringToNative(String md5, String content) {
        boolean isSuc = true;
        File f = new File(Tool.get_file_path()
                + md5);
        try {
            // wirteStrToFile opens with append false, so any existing content is replaced.
            wirteStrToFile(f, content);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return isSuc;
    }

    /**
     * 替换缓存String
     * 
     * @param md5
     *            来源
     * @param content
     *            内容
     * @return
     */
    public static boolean replaceStringToNative(String md5, String content) {
        boolean isSuc = true;
        File f = new File(Tool.get_file_path()
                + md5);
        try {
            // Deleting and recreating ends with the same content as the plain overwrite in
            // wirteStrToFile. If createNewFile throws IOException, the method returns false.
            if (f.exists()) {
                f.delete();
                f.createNewFile();
            }
            wirteStrToFile(f, content);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return isSuc;
    }

    public static void wirteStrToFile(File f, String s) throws IOException {
        FileWriter fw = null;
        fw = new FileWriter(f, false); // 实例化FileWirter对象
        try {
            fw.write(s);
            fw.flush();
        } finally {
            fw.close();
        }
    }

    public static void wirteStrToFileAppend(String s) {
        File f = new File("/sdcard/melog");
        try {
            long tempcurrentTime = System.currentTimeMillis();
            FileWriter fw = null;
            fw = new FileWriter(f, true); // 实例化FileWirter对象
            try {
                // Appends the text and the whole seconds since the previous call, e.g. 2500 ms
                // gives "2秒". Any exception is only printed.
                fw.write(s + "  " + ((tempcurrentTime - currentTime) / 1000) + "秒" + "    ");
                currentTime = tempcurrentTime;
                fw.flush();
            } finally {
                fw.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 移除某个缓存
     * 
     * @param md5
     *            来源
     */
    public static void removeCache(String md5) {
        File f = new File(Tool.get_file_path()
                + md5);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 移除所有缓存
     */
    public static void removeAllCache() {
        File f = new File(Tool.get_file_path());
        if (f.exists()) {
            // Deletes only direct entries, since File.delete fails on non-empty subdirectories.
            // JPEGs from saveMyBitmap use the same directory, so they are deleted too.
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

    }

    /**
     * 删除下载缓存的地方
     */
    public static void removeEutCache() {
        File f = new File(Tool.get_file_path());
        if (f.exists()) {
            // Same steps and same directory as removeAllCache.
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

    }

}
