/*
 * Exercises the personal data screen of a logged-in user: the masked name and numbers it shows,
 * replacing the photo from the gallery, an upload the server never answers, and logging out. pick
 * walks through the head tap, the chooser dialog and the gallery intent, then hands the activity a
 * generated PNG as the picked result. The photo tests follow the upload through Global's photo URL
 * and the backend. The logout test checks the local state, including after Global is initialised
 * again, and also that the server refuses the old token.
 */
package com.syreria.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.syreria.AppHarness;
import com.syreria.R;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonaldataActivityTest extends AppHarness {

    private PersonaldataActivity open() throws Exception {
        logIn();
        // Logs in first so the screen opens with a user's data.
        return Robolectric.buildActivity(PersonaldataActivity.class).setup().get();
    }

    /** Taps the head, 从相册选择, and answers the gallery intent with a 1200x900 picture. */
    private static void pick(PersonaldataActivity a) throws Exception {
        tap(a.findViewById(R.id.layoutHead));
        Dialog chooser = ShadowDialog.getLatestDialog();
        tap(chooser.findViewById(R.id.photo_gallery));
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        // Either of the two usual gallery actions is accepted.
        assertTrue(Intent.ACTION_PICK.equals(ask.getAction()) || Intent.ACTION_GET_CONTENT.equals(ask.getAction()));
        int[] px = new int[1200 * 900];
        // Each pixel gets full alpha and a colour that changes with its index and row, so the
        // 1200x900 PNG does not shrink to a near-empty file.
        for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | (i * 40503 ^ i / 1200 * 7919);
        File f = new File(a.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(px, 1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result goes back to the request the activity started, carrying a file URI to the PNG
        // in its cache dir.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void showsNameAndMaskedNumbers() throws Exception {
        PersonaldataActivity a = open();
        assertEquals("李文清", text(a, R.id.tvName));
        // The phone keeps its first three and last four digits. The 18-character ID keeps its
        // first six and last four, with eight stars between.
        assertEquals("139****1001", text(a, R.id.tvPhone));
        assertEquals("110101********123X", text(a, R.id.tvIDCard));
    }

    @Test
    public void pickedPictureBecomesThePhoto() throws Exception {
        PersonaldataActivity a = open();
        final String old = Global.getInstance().getUSR_PHO_URL();
        pick(a);
        // old is final because the lambda reads it; the upload counts as done once Global's photo
        // URL changes.
        waitFor(() -> !old.equals(Global.getInstance().getUSR_PHO_URL()));
        String url = Global.getInstance().getUSR_PHO_URL();
        assertTrue(url, url.startsWith(backend.baseUrl() + "/photo/"));
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) got.write(b);
        in.close();
        // The uploaded image must fit within 100 * 1024 = 102400 bytes.
        assertTrue(got.size() + " bytes", got.size() <= 100 * 1024);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the bounds are decoded: the 1200x900 pick must come back as 800x800.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(got.toByteArray(), 0, got.size(), o);
        assertEquals(800, o.outWidth);
        assertEquals(800, o.outHeight);
        // Initialising Global again from the application must still give the new URL, not just the
        // value held in memory.
        Global.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(url, Global.getInstance().getUSR_PHO_URL());
    }

    @Test
    public void failedUploadKeepsThePhoto() throws Exception {
        PersonaldataActivity a = open();
        String old = Global.getInstance().getUSR_PHO_URL();
        // Stopping the backend frees its port so the socket below can take it over.
        backend.stop();
        // This socket listens on the backend's port but never answers, so the upload hangs until
        // the socket closes at the end of the block.
        try (ServerSocket silent = new ServerSocket(new URL(backend.baseUrl()).getPort())) {
            long start = System.nanoTime();
            pick(a);
            // Runs all pending main-looper work; the time check below fails if that work blocks on
            // the silent socket.
            shadowOf(Looper.getMainLooper()).idle();
            // the screen is free while the server keeps the upload waiting
            assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(10));
        }
        // Once the socket closes the upload fails, and the old URL must stay.
        waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(old, Global.getInstance().getUSR_PHO_URL());
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        PersonaldataActivity a = open();
        String token = Global.getInstance().getToken();
        tap(a.findViewById(R.id.btnExitlogin));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出白云心事吗？", text(ask.findViewById(R.id.tvDialogContent)));
        tap(ask.findViewById(R.id.btnDialogOk));
        waitFor(() -> !Global.getInstance().isLogin());
        assertNotNull(nextStarted(a, LoginActivity.class));
        // Initialising Global again shows the logged-out state is kept beyond memory.
        Global.getInstance().init(RuntimeEnvironment.getApplication());
        assertFalse(Global.getInstance().isLogin());
        // With the old token put back, the server answers 401, so the session ended there too.
        Global.getInstance().setToken(token);
        assertEquals("401", request(new BaseReq("/docPhoneMeetDate")).getErr_code());
    }
}
