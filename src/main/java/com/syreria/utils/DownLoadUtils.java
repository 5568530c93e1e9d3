package com.syreria.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessListener;
import com.vallalor.common.server.ProcessManager;
import com.syreria.bean.resp.CheckVersionResp;
import com.syreria.server.DownLoadService;
import com.syreria.server.DownloadObserver;

/**
 * Asks /checkUpdate (ver_id is the app's version) and offers the new apk when there is one.
 */
public class DownLoadUtils implements ProcessListener {
    private Activity activity;
    /**
     * true: automatic check, nothing is shown when there is no new version.
     */
    private boolean isAuto;

    public DownLoadUtils(Activity activity) {
        this.activity = activity;
    }

    public void setIsAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }

    public void checkUpdate() {
        BaseReq baseReq = new BaseReq("/checkUpdate", new BaseReqData());
        ProcessManager.getInstance().addProcess(activity, baseReq, this);
    }

    @Override
    public boolean onDone(BaseResp responseBean) {
        if (responseBean.isSuccess() && responseBean instanceof CheckVersionResp) {
            final CheckVersionResp resp = (CheckVersionResp) responseBean;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(resp.getVer_loc())) {
                        showUpdateDialog(resp);
                    } else if (!isAuto) {
                        Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return false;
    }

    private void showUpdateDialog(final CheckVersionResp resp) {
        if (activity.isFinishing()) {
            return;
        }
        final boolean forced = "1".equals(resp.getFor_up_flg());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title("发现新版本")
                .content(resp.getVer_rek() == null ? "" : resp.getVer_rek())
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
        activity.getContentResolver().registerContentObserver(
                ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), id), true, observer);
    }
}
