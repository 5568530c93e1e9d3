/*
 * Checks where the launcher screen leads and how a few screens react to gestures. launch builds
 * StartActivity and checks the Application class and the version text. It then answers the
 * screen's storage-permission request with the given result, runs pending work, and moves the main
 * looper clock on by 3 s so that delayed navigation fires. The tests then check which screen was
 * started, depending on whether a user was logged in first or the permission was refused. A
 * separate test checks that a swipe from the left edge finishes the complaint form but not the
 * splash.
 */
package com.syreria;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MotionEvent;

import com.syreria.ui.main.ComplaintProposalActivity;
import com.syreria.ui.main.LoginActivity;
import com.syreria.ui.main.MainActivity;
import com.syreria.ui.main.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppHarness {

    private StartActivity launch(int answer) throws Exception {
        // A failure here means the test is not running under the manifest's Application, so the
        // later screens would not be started the way the app starts them.
        assertEquals(com.syreria.Application.class, RuntimeEnvironment.getApplication().getClass());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("白云心事V2.0.0", text(start, R.id.tvVersion));
        // The grant goes into the shadow application before the callback, so a later permission
        // check agrees with the answer passed to onRequestPermissionsResult; a denied answer
        // leaves the permission ungranted.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The request code is read from the last request the activity made, so the callback
        // answers that exact request rather than a guessed code.
        start.onRequestPermissionsResult(shadowOf(start).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{answer});
        settle();
        // settle runs the work the answer queued; only then does moving the clock 3 s let the
        // splash's delayed step run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(3, java.util.concurrent.TimeUnit.SECONDS);
        return start;
    }

    @Test
    public void splashOpensLoginWithoutStoredUser() throws Exception {
        assertNotNull(nextStarted(launch(PackageManager.PERMISSION_GRANTED), LoginActivity.class));
    }

    @Test
    public void splashOpensMainWithStoredUser() throws Exception {
        // Logging in before the launch leaves a stored user, so the same splash path ends at
        // MainActivity instead of LoginActivity.
        logIn();
        assertNotNull(nextStarted(launch(PackageManager.PERMISSION_GRANTED), MainActivity.class));
    }

    @Test
    public void edgeSwipeClosesScreensThatAllowIt() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ComplaintProposalActivity form = Robolectric.buildActivity(ComplaintProposalActivity.class).setup().get();
        swipeFromLeftEdge(start);
        swipeFromLeftEdge(form);
        // The splash ignores the gesture while the form treats it as a back action, so the same
        // swipe gives opposite finishing states.
        assertFalse(start.isFinishing());
        assertTrue(form.isFinishing());
    }

    /**
     * A down event 2 px from the left edge at y 300, then an up event 50 ms later at 60% of the
     * screen width on the same row; on a 480 px wide display it ends at x 288.
     */
    private static void swipeFromLeftEdge(android.app.Activity activity) {
        float width = activity.getResources().getDisplayMetrics().widthPixels;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, width * 0.6f, 300, 0));
    }

    @Test
    public void refusedPermissionStaysOnSplash() throws Exception {
        // With a denied answer nothing is granted, so the refusal toast shows and no LoginActivity
        // is started.
        StartActivity start = launch(PackageManager.PERMISSION_DENIED);
        assertEquals("获取SD卡权限失败，请去设置界面允许获取SD卡权限", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(start, LoginActivity.class));
    }
}
