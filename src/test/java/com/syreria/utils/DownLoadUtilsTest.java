/*
 * Follows the update check that runs when the main screen opens. The backend's version data
 * decides whether an offer dialog appears and whether it can be skipped. Accepting the offer
 * queues one DownloadManager request, and the tests then check its progress dialog and how
 * completion is handled. openWith restarts the backend with one text of data.json replaced before
 * opening main; update accepts the offer and keeps main in the field the last test uses. That test
 * checks that a finished download whose file is not this app starts no activity, while the screen
 * still obeys an exit event.
 */
package com.syreria.utils;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syreria.AppHarness;
import com.syreria.server.DownloadObserver;
import com.syreria.ui.main.MainActivity;
import com.vallalor.common.bean.vo.EventExit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilsTest extends AppHarness {

    private MainActivity main;

    /** Restarts the stand-in on data.json with one text replaced, then opens the main screen. */
    private void openWith(String from, String to) throws Exception {
        restartBackend(from, to);
        openMain();
        // settle gives the update check time to finish before the test looks for a dialog.
        settle();
    }

    /** Opens the main screen, confirms the offered update and returns the download's request. */
    private DownloadManager.Request update() throws Exception {
        main = openMain().get();
        // The offer appears only after the check's reply, so the test waits for a MaterialDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("1. 优化图文咨询体验\n2. 修复已知问题", text(offer.getContentView()));
        assertEquals("以后再说", text(offer.getActionButton(DialogAction.NEGATIVE)));
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request means accepting the offer started a single download.
        assertEquals(1, downloads.getRequestCount());
        return downloads.getRequest(0); // the stand-in's first id
    }

    @Test
    public void newerVersionDownloadsWithProgress() throws Exception {
        DownloadManager.Request req = update();
        assertEquals(backend.baseUrl() + "/apk/syreria-2.1.0.apk", shadowOf(req).getUri().toString());
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载中...", text(progress.getContentView()));
        // Robolectric's download cursor gives the sizes only through getLong, so the observer found on the
        // download's content is handed them directly.
        ((DownloadObserver) shadowOf(main.getContentResolver()).getContentObservers(ContentUris.withAppendedId(
                Uri.parse("content://downloads/my_downloads"), 0)).iterator().next()).showProgress(1500000, 3000000);
        // 1500000 and 3000000 bytes become 1464 and 2929: each is divided by 1024 and cut to a
        // whole number (1464.8 and 2929.6).
        assertEquals(1464 + "/" + 2929, progress.getCurrentProgress() + "/" + progress.getMaxProgress());
    }

    @Test
    public void currentVersionShowsNothing() throws Exception {
        // Offering version 2.0.0 instead of 2.1.0 must leave the screen without any dialog.
        openWith("\"ver_id\": \"2.1.0\"", "\"ver_id\": \"2.0.0\"");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateCannotBeSkipped() throws Exception {
        // Setting for_up_flg to "1" marks the update as forced.
        openWith("\"for_up_flg\": \"0\"", "\"for_up_flg\": \"1\"");
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        // the dialog hides a button without text
        assertEquals("", text(offer.getActionButton(DialogAction.NEGATIVE)));
        // The dialog is not cancelable, so back or a tap outside can't dismiss it either.
        assertFalse(shadowOf(offer).isCancelable());
    }

    @Test
    public void foreignSignatureInstallsNothing() throws Exception {
        update();
        // Bytes that are not a package of this app are written where the download lands.
        Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "syreria-2.1.0.apk").toPath(), "not this app".getBytes());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        settle();
        // No activity starts, so no installer is opened for the foreign file.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        // Posting EventExit still finishes main, so the screen kept running normally after the
        // refused install.
        EventBus.getDefault().post(new EventExit());
        assertTrue(main.isFinishing());
    }
}
