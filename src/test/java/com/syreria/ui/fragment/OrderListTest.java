package com.syreria.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syreria.AppHarness;
import com.syreria.R;
import com.syreria.ui.main.ConsultXqActivity;
import com.syreria.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends AppHarness {

    /**
     * Created on the first open call and reused after that; the last test also drives its
     * lifecycle to make both lists reload.
     */
    private ActivityController<MainActivity> screen;

    private Fragment open(Class<? extends Fragment> type) throws Exception {
        if (screen == null) screen = openMain();
        return fragment(screen.get(), type);
    }

    /** The message the user sees on the page: the error cover's, when it is the top visible cover. */
    private static String error(Fragment f) {
        // The page's children are stacked covers; the last visible child is the one drawn on top.
        // Its tvError text counts only when that child is layoutError, otherwise the result is
        // null.
        ViewGroup page = (ViewGroup) f.getView();
        View top = null;
        for (int i = 0; i < page.getChildCount(); i++)
            if (page.getChildAt(i).getVisibility() == View.VISIBLE) top = page.getChildAt(i);
        return top.getId() == R.id.layoutError ? text(top.findViewById(R.id.tvError)) : null;
    }

    /** Calls the list's pull listener as SwipeRefreshLayout does once a pull ends (its end animation never runs here). */
    private static void pull(Fragment f) throws Exception {
        // mListener is private in SwipeRefreshLayout and holds the listener the fragment
        // registered. Calling its onRefresh directly stands in for a finished pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(f.getView().findViewById(R.id.swipeRefresh))).onRefresh();
    }

    /** 12 orders, 10 a page: page 1 on opening, page 2 at the end, nothing after it, page 1 again on a pull. */
    private RecyclerView pages(Fragment f, String firstRow) throws Exception {
        final RecyclerView rv = orders(f);
        assertEquals(11, rv.getAdapter().getItemCount()); // 10 rows and the footer
        final View row = rv.getChildAt(0);
        assertEquals(firstRow, text(row.findViewById(R.id.tvName)) + "|" + text(row.findViewById(R.id.tvIssue)) + "|"
                + text(row.findViewById(R.id.tvTime)) + "|" + text(row.findViewById(R.id.tvGygSts)));
        // the patient's picture from the backend, neither the placeholder nor the error picture
        waitFor(() -> !(((ImageView) row.findViewById(R.id.roundRectImageView)).getDrawable() instanceof BitmapDrawable));
        // The load-more footer shows an empty text while idle, a loading text while a page is
        // being fetched, and a "no more" text once the list is complete.
        TextView footer = (TextView) ((UltimateViewAdapter) rv.getAdapter()).getCustomLoadMoreView();
        assertEquals("", footer.getText());
        // Position 10 is the footer; scrolling to it triggers the next page, and idling the looper
        // runs the scroll callbacks that set the loading text.
        rv.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("加载中...", footer.getText());
        // 13 is the 12 orders plus the footer: page 2 adds the remaining 2 rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        // Scrolling to the footer again finds no further page, so the footer switches to the "no
        // more" text and the count stays at 13.
        rv.scrollToPosition(12);
        settle();
        assertEquals("没有更多了", footer.getText());
        assertEquals(13, rv.getAdapter().getItemCount());
        rv.scrollToPosition(0);
        // The pull drops page 2 and reloads page 1, so the count goes back to 10 rows plus the
        // footer and the footer text is cleared.
        pull(f);
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("", footer.getText());
        assertEquals(null, error(f));
        return rv;
    }

    @Test
    public void imageTextOrdersPage() throws Exception {
        pages(open(ImageTextConsultFragment.class), "张晓明|最近总是失眠，晚上很难入睡。|2026-12-15 09:10|进行中");
    }

    @Test
    public void phoneOrdersPageAndOpenTheirDetails() throws Exception {
        RecyclerView rv = pages(open(PhoneConsultFragment.class), "张晓明|想聊聊睡眠问题。|2026-12-18 09:00|待接诊");
        // Position 2 is the third order, whose id the details screen must receive under the
        // psyordid extra.
        tap(rv.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("200003", nextStarted(screen.get(), ConsultXqActivity.class).getIntent().getStringExtra("psyordid"));
    }

    @Test
    public void failedLoadMoreAndPullEndTheirIndicators() throws Exception {
        final Fragment[] lists = {open(ImageTextConsultFragment.class), open(PhoneConsultFragment.class)};
        // Both lists must have their first page before the backend stops; otherwise the load-more
        // below would not be reached.
        for (final Fragment f : lists) waitFor(() -> orders(f).getAdapter().getItemCount() == 11);
        backend.stop();
        for (final Fragment f : lists) {
            RecyclerView rv = orders(f);
            final TextView footer = (TextView) ((UltimateViewAdapter) rv.getAdapter()).getCustomLoadMoreView();
            // A failed next page must still return the footer to empty instead of leaving the
            // loading text.
            rv.scrollToPosition(10);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("加载中...", footer.getText());
            waitFor(() -> "".equals(footer.getText().toString()));
            final SwipeRefreshLayout refresh = (SwipeRefreshLayout) f.getView().findViewById(R.id.swipeRefresh);
            // The pull helper skips the gesture, so the indicator is set here to check that the
            // failed reload clears it.
            refresh.setRefreshing(true); // as a pull leaves it
            pull(f);
            waitFor(() -> !refresh.isRefreshing());
        }
    }

    @Test
    public void noOrdersShowNoDataAndFailuresTheirMessage() throws Exception {
        // The pattern matches each chat_orders or phone_orders array up to its first closing
        // bracket, and $1 keeps the key; for example, "chat_orders": [{...}] becomes
        // "chat_orders": [].
        restartBackend("\"(chat|phone)_orders\": \\[[^\\]]*\\]", "\"$1_orders\": []");
        final Fragment[] lists = {open(ImageTextConsultFragment.class), open(PhoneConsultFragment.class)};
        for (final Fragment f : lists) {
            waitFor(() -> "暂无数据".equals(error(f)));
        }
        backend.stop();
        // Cycling the controller through pause, stop, start and resume makes both fragments fetch
        // again, this time against the stopped backend.
        screen.pause().stop().start().resume(); // leaving the app and coming back loads both lists again
        for (final Fragment f : lists) {
            waitFor(() -> "网络连接失败".equals(error(f)));
        }
    }
}
