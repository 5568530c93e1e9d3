/*
 * Downloads an APK through the system DownloadManager and installs it when the download completes.
 * Either constructor stores its arguments and starts at once: it enqueues the request and
 * registers a receiver for completion broadcasts. When a broadcast carries this download's id,
 * installAPK finds the saved file, compares its signatures with the installed app's and, if they
 * match, opens the installer and posts EventExit on the default EventBus. getDownloadId returns
 * the id that DownloadObserver's constructor takes.
 */
package com.syreria.server;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.vallalor.common.bean.vo.EventExit;
import com.vallalor.common.utils.LogUtils;
import com.syreria.R;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class DownLoadService {
    private Context mContext;
   private long downloadId;
    private String filename,description,title,url;
    private DownloadManager downManager;
    private DownloadCompleteReceiver receiver;

    public DownLoadService(Context mContext,String description ,String url) {
        // The app name string is used as the notification title when no title is given.
        processData(mContext,mContext.getString(R.string.app_name),description, url);
    }

    public DownLoadService(Context mContext,String title, String description, String url) {
        processData(mContext,title,description, url);
    }

    private void processData(Context mContext,String title, String description, String url) {
        this.mContext=mContext;
        this.description=description;
        this.title=title;
        this.url=url;
        // The text after the last slash becomes the file name, so a url ending in
        // "/files/app-release.apk" gives "app-release.apk". A url with no slash gives lastIndexOf
        // -1, so the whole url is used.
        filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        downManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Construction alone starts the download, and mContext must stay valid until the receiver
        // is unregistered.
        startDownLoad();
    }

    /**
     * 下载资源
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startDownLoad() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(title);
        request.setDescription(description);
        request.setAllowedOverRoaming(false);
        // Saved in the public Downloads directory under this name, or under a new one when a file
        // of this name is there already: installAPK asks the download manager where it went.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        // The id is stored before the receiver is registered, so every broadcast is compared
        // against the right id.
        downloadId = downManager.enqueue(request);
        // 注册广播接收者，监听下载状态
        registerReceiver();
    }

    /**
     * 安装apk文件
     */
    private void installAPK() {
        // This is the default path, used only when the query below finds no row for the id.
        File file = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
        Cursor cursor = downManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor.moveToFirst()) {
            file = new File(Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))).getPath());
        }
        cursor.close();
        // When the signatures differ, installation is abandoned and EventExit is not posted, but
        // the receiver is still released.
        if (!hasSameSignature(file)) {
            LogUtils.debug(this, "downloaded apk signature mismatch");
            unregisterReceiver();
            return;
        }
        // 通过Intent安装APK文件
        Intent intentInstall = new Intent(Intent.ACTION_VIEW);
        intentInstall.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mContext.startActivity(intentInstall);
        unregisterReceiver();
        // Posted only after the installer activity has been started.
        EventBus.getDefault().post(new EventExit());
    }

    private boolean hasSameSignature(File file) {
        PackageManager pm = mContext.getPackageManager();
        // An archive that cannot be parsed yields null and counts as a mismatch.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same number of signatures in the same order, each equal
            // to its counterpart.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * 注册广播
     */
    private void registerReceiver() {
        LogUtils.debug(this, "DownloadCompleteReceiver registerReceiver");
        receiver = new DownloadCompleteReceiver();
        // The receiver is registered on mContext and must be unregistered on that same context.
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 取消注册广播
     */
    public void unregisterReceiver(){
        LogUtils.debug(this, "DownloadCompleteReceiver unregisterReceiver");
        // Android throws IllegalArgumentException when it unregisters a receiver that is not
        // registered, so this runs once per registration. installAPK calls it on both of its
        // paths.
        mContext.unregisterReceiver(receiver);
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // A missing extra yields -1. Completion broadcasts for other downloads fail the id
                // check and are ignored.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downId == downloadId) {
                    installAPK();
                }
            }
        }
    }

    public long getDownloadId() {
        return downloadId;
    }
}
