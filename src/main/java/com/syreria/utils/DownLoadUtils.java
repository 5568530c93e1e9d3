/*
 * Checks the server for a newer app version. When the answer is successful and carries a download
 * location, it shows an update dialog on the UI thread. Confirming starts a DownLoadService
 * download and registers a DownloadObserver on that download's entry in the system download
 * provider. A forced update (for_up_flg "1") makes the dialog non-cancelable with no later button,
 * and the observer then gets false as its flag.
 */
package com.syreria.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessListener;
import com.vallalor.common.server.ProcessManager;
import com.syreria.bean.resp.CheckVersionResp;
import com.syreria.server.DownLoadService;
import com.syreria.server.DownloadObserver;

/**
 * Asks /checkUpdate (ver_id is the app's version) and offers the new apk when there is one;
 * nothing shows when there is none.
 */
public class DownLoadUtils implements ProcessListener {
    private Activity activity;

    public DownLoadUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * The app only checks by itself (MainActivity, true), so there is nothing to switch.
     */
    public void setIsAuto(boolean isAuto) {
    }

    public void checkUpdate() {
        ProcessManager.getInstance().addProcess(activity, new BaseReq("/checkUpdate"), this);
    }

    @Override
    public boolean onDone(BaseResp responseBean) {
        // Only a successful answer with a non-empty ver_loc leads to the dialog; onDone returns
        // false on every path.
        if (responseBean.isSuccess()) {
            final CheckVersionResp resp = (CheckVersionResp) responseBean;
            if (!TextUtils.isEmpty(resp.getVer_loc())) {
                // The dialog is built on the UI thread through runOnUiThread, whichever thread
                // delivers onDone.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateDialog(resp);
                    }
                });
            }
        }
        return false;
    }

    private void showUpdateDialog(final CheckVersionResp resp) {
        // The answer can arrive after the screen has started closing; a dialog is then not shown
        // on the finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        final boolean forced = "1".equals(resp.getFor_up_flg());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title("发现新版本")
                .content(resp.getVer_rek())
                .positiveText("立即更新")
                .cancelable(!forced)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        download(resp.getVer_rek(), resp.getVer_loc(), forced);
                    }
                });
        if (!forced) {
            builder.negativeText("以后再说");
        }
        builder.show();
    }

    private void download(String description, String url, boolean forced) {
        DownLoadService service = new DownLoadService(activity, description, url);
        long id = service.getDownloadId();
        DownloadObserver observer = new DownloadObserver(activity, id, !forced);
        // The observer watches the entry of this download id under the download provider's
        // my_downloads URI, with descendant changes included.
        activity.getContentResolver().registerContentObserver(
                ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), id), true, observer);
    }
}
