/*
 * Checks the main screen's navigation and exit. drag replays a finger swipe on a view, and the
 * tests combine it with taps. They show that the bottom menu and the main pager follow each other
 * while the main pager ignores swipes, that the order tabs and their pager stay in step both ways,
 * and that the back button needs two presses within three seconds to end the app.
 */
package com.syreria.ui.main;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syreria.AppHarness;
import com.syreria.R;
import com.syreria.widget.TabsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHarness {

    /** A finger drawn across the view at height y, from x0 to x1. */
    private static void drag(View view, float y, int x0, int x1) {
        // All events share one down time t; the moves come 10 ms apart and the up comes at t +
        // 110.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
        // A second of looper time lets the pager finish settling before its current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void tabsAndPagesFollowEachOther() throws Exception {
        MainActivity main = openMain().get();
        ViewPager pager = main.findViewById(R.id.mViewPager);
        View menuMain = main.findViewById(R.id.menuMain), menuMy = main.findViewById(R.id.menuMy);
        // A right-to-left drag near the top would move a swipeable pager to page 1; here the pager
        // must stay on 0.
        drag(pager, 20, pager.getWidth() - 5, 5); // across the order tabs: the main pages do not swipe
        assertEquals(0, pager.getCurrentItem());
        tap(menuMy);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(menuMy.isSelected() && !menuMain.isSelected());
        tap(menuMain);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(menuMain.isSelected() && !menuMy.isSelected());

        TabsView tabs = main.findViewById(R.id.tabslayout);
        ViewPager orders = main.findViewById(R.id.vp_coupon);
        assertEquals("图文咨询", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals("电话咨询", ((TextView) tabs.getChildAt(1)).getText());
        tap(tabs.getChildAt(1));
        assertEquals(1, orders.getCurrentItem());
        // A left-to-right drag on the order pager goes back from page 1 to 0, and the tabs must
        // follow it.
        drag(orders, 100, 5, orders.getWidth() - 5);
        assertEquals(0, orders.getCurrentItem());
        assertTrue(tabs.getChildAt(0).isSelected() && !tabs.getChildAt(1).isSelected());
    }

    @Test
    public void backTwiceWithinThreeSecondsEndsTheApp() throws Exception {
        MainActivity main = openMain().get();
        main.onBackPressed();
        assertEquals("再按一次退出白云心事", ShadowToast.getTextOfLatestToast());
        // Waiting just over three seconds makes the second press count as a first one again:
        // another toast and no finish.
        Thread.sleep(3100); // Application.exit measures on the wall clock
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This press comes within three seconds of the last one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
