/*
 * Shows the progress of one DownloadManager entry in a MaterialDialog. The constructor builds and
 * shows the dialog immediately. With canBackground it can be dismissed through a button; without
 * it, the dialog cannot be cancelled. Once this observer is registered with a content resolver,
 * each change runs onChange, which reads the entry's byte counts and passes them to showProgress.
 * showProgress shows them in KB and dismisses the dialog when the counts match.
 */
package com.syreria.server;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;

public class DownloadObserver extends ContentObserver {
    private Activity activity;
    private long downloadId;
    private DownloadManager downManager;
    private MaterialDialog dialog;

    public DownloadObserver(Activity activity, long downloadId, boolean canBackground) {
        // A Handler with no arguments binds to the creating thread's looper, so onChange and its
        // dialog updates run on that thread.
        super(new Handler());
        this.activity = activity;
        downManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadId = downloadId;
        createDialog(canBackground);
    }

    /**
     * 对话框
     */
    private void createDialog(boolean cancelable) {
        if (cancelable) {
            dialog = new MaterialDialog.Builder(activity)
                    .content("下载中...")
                    .progress(false, 100, true)
                    .positiveText("进入后台下载")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                        }
                    })
                    .show();
            // The two numbers are the progress and the maximum, which showProgress sets in KB.
            dialog.setProgressNumberFormat("%dKB/%dKB");
        } else {
            // With autoDismiss and cancelable off, the dialog closes only when showProgress sees
            // the download complete.
            dialog = new MaterialDialog.Builder(activity)
                    .content("下载中...")
                    .autoDismiss(false)
                    .cancelable(false)
                    .progress(false, 100, true)
                    .show();
            dialog.setProgressNumberFormat("%dKB/%dKB");
        }
    }
    /**
     * 显示下载进度
     */
    public void showProgress(int progress, int maxProgress) {
        // Once the dialog is dismissed, for example by the background button, later updates are
        // dropped.
        if (dialog != null && dialog.isShowing()) {
            // Integer division turns bytes into KB. For example, 3145728 total bytes gives a
            // maximum of 3072, and 1572864 downloaded gives 1536. Counts under 1024 bytes show as
            // 0.
            dialog.setMaxProgress(maxProgress / 1024);
            dialog.setProgress(progress / 1024);
            // The raw byte counts are compared, not the KB values, so the dialog closes only when
            // they are exactly equal.
            if (progress == maxProgress) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // 查询下载进度
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downManager.query(query);
        if (cursor.getCount() != 0) {
            // The cursor starts before its first row, so moveToNext visits each matching row.
            while (cursor.moveToNext()) {
                // 获取下载文件的大小
                int mDownload_so_far = cursor.getInt(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int mDownload_all = cursor.getInt(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                showProgress(mDownload_so_far,mDownload_all);
            }
        }
        // The cursor is closed whether or not any rows matched.
        cursor.close();
    }
}
