/*
 * Downloads a file through the system DownloadManager and, once that download completes, opens the
 * package installer on it. A single lazily created instance is reached through getInstance. Its
 * constructor creates the one completion receiver, which is kept in a static field beside the
 * static manager. startDownTask records the file name and download id on the instance, registers
 * the receiver and enqueues the request, and the receiver reads those fields when the completion
 * broadcast arrives. removeDownTask only acts after startDownTask has set the manager.
 */
package com.study.dian.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class DownLoadUtil {
    private static DownloadManager manager;
    private static DownloadCompleteReceiver receiver;
    private String apkFileName;
    private long downloadId;

    private DownLoadUtil() {
        receiver = new DownloadCompleteReceiver();
    }

    private static DownLoadUtil instance;

    public static DownLoadUtil getInstance() {
        if (instance == null) {
            instance = new DownLoadUtil();
        }
        return instance;
    }

    /**
     * 开始下载
     *
     * @param context 上下文
     * @param url     下载链接
     * @param title   通知栏标题
     */
    public long startDownTask(Context context, String url, String title) {
        // File.getName keeps the text after the last '/', so a URL ending in /files/x.apk gives
        // x.apk; this name is reused for the destination and for the file the installer opens.
        File file = new File(url);
        apkFileName = file.getName();
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // 通知栏显示运行中title
        down.setShowRunningNotification(true);
        down.setVisibleInDownloadsUi(true);
        // 设置通知栏标题
        down.setTitle(title);
        down.setAllowedOverRoaming(false);
        //设置文件存放目录
        File apkFile = new File("/sdcard/download/" + apkFileName);
        Log.e("yyy", apkFile.getAbsolutePath());
        Log.e("yyy", apkFile.getName());
        // Removes a leftover file of the same name at this path before the new download starts.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // 保存到外部存储的download目录，文件名取自下载链接
        down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName);
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        Toast.makeText(context, "开始下载", 1000).show();
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The id returned by enqueue is kept for the receiver's match and also returned, so the
        // caller can later pass it to removeDownTask.
        return downloadId = manager.enqueue(down);
    }

    /**
     * 取消下载
     *
     * @param context 上下文
     * @param taskId  下载任务id
     */
    public void removeDownTask(Context context, long taskId) {
        // manager stays null until startDownTask runs, so calling this first does nothing.
        if (manager != null && receiver != null) {
            manager.remove(taskId);
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered: no download was started, or it has completed
            }
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the completion broadcast carrying the stored id passes; others are ignored.
            // Unregistering here makes the receiver fire once per start, which is why
            // removeDownTask must tolerate a receiver that is no longer registered.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                context.unregisterReceiver(this);
                // 下载完成后打开安装界面
                Intent intents = new Intent();
                // Needed because the receiver's context is not necessarily an Activity, and
                // starting an activity from such a context requires a new task.
                intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intents.setAction(Intent.ACTION_VIEW);
                Uri data = Uri.fromFile(new File("/sdcard/download/" + apkFileName));
                intents.setDataAndType(data, "application/vnd.android.package-archive");
                context.startActivity(intents);
            }
        }
    }
}
