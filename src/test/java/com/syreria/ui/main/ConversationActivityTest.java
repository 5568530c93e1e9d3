package com.syreria.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.syreria.AppHarness;
import com.syreria.R;
import com.syreria.bean.req.IMData;
import com.syreria.bean.resp.IMResp;
import com.syreria.ui.adapter.ImageTextConsultAdapter;
import com.syreria.ui.fragment.ImageTextConsultFragment;
import com.vallalor.common.bean.req.BaseReq;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest extends AppHarness {
    /** Keys the app sent, in order. */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private MainActivity main;
    private ActivityController<ConversationActivity> chat;

    @Before
    public void countRequests() {
        // The instance records each key passed to getAddressByKey before returning the parent's
        // address; count reads these records.
        new com.syreria.server.Service() {
            @Override
            public String getAddressByKey(String key) {
                sent.add(key);
                return super.getAddressByKey(key);
            }
        };
    }

    @After
    public void leaveChat() {
        // A null controller means no chat was opened yet; open also calls this so that only one
        // chat screen runs at a time.
        if (chat != null) chat.pause().stop().destroy();
    }

    /** Taps the order in the image-text list and builds the screen the IM stand-in's intent resolves to. */
    private ConversationActivity open(String orderId) throws Exception {
        leaveChat();
        tapOrder(orderId);
        final Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The intent comes from the IM side, so it is resolved through the package manager to
        // confirm it targets ConversationActivity before the screen is built from it.
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next[0], 0).activityInfo.name);
        chat = Robolectric.buildActivity(ConversationActivity.class, next[0]).setup();
        return chat.get();
    }

    /**
     * Walks adapter positions until the order id matches, then scrolls there and idles the looper
     * so the row's view holder exists before the tap.
     */
    private void tapOrder(String orderId) throws Exception {
        if (main == null) main = openMain().get();
        RecyclerView list = orders(fragment(main, ImageTextConsultFragment.class));
        ImageTextConsultAdapter adapter = (ImageTextConsultAdapter) list.getAdapter();
        int pos = 0;
        while (!orderId.equals(adapter.getItem(pos).getPsy_ord_id())) pos++;
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list.findViewHolderForAdapterPosition(pos).itemView);
    }

    private static void send(ConversationActivity c, String text) {
        ((EditText) c.findViewById(R.id.rc_edit_text)).setText(text);
        tap(c.findViewById(R.id.rc_send_toggle));
    }

    private static void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /**
     * Counts every request for a key across the whole test, including those from chats opened
     * earlier.
     */
    private int count(String key) {
        return Collections.frequency(sent, key);
    }

    /** The order as the stand-in holds it now. */
    private IMResp order(String id) throws Exception {
        IMData data = new IMData();
        data.setPsy_ord_id(id);
        return (IMResp) request(new BaseReq("/qryIMOrderInfo", data));
    }

    @Test
    public void tappedOrderOpensChatWithInputOnlyWhileGoingOn() throws Exception {
        // Started 5 minutes ago with count_tm 60, so the end button is due 55 minutes after
        // opening.
        ConversationActivity c = open("100003"); // G, started 5 min ago
        assertEquals("刘洋", text(c, R.id.tvTitle));
        assertTrue(c.findViewById(R.id.rc_edit_text).isEnabled());
        // 5 + 54 = 59 minutes since the start, still under 60, so the button stays hidden.
        advance(54 * 60);
        assertEquals(View.GONE, c.tvJSOrder.getVisibility());
        advance(2 * 60); // count_tm 60 min since the start
        assertEquals(View.VISIBLE, c.tvJSOrder.getVisibility());

        // An ended order opens with its input disabled.
        c = open("100006"); // S
        assertEquals("王丽", text(c, R.id.tvTitle));
        assertFalse(c.findViewById(R.id.rc_edit_text).isEnabled());
    }

    @Test
    public void endButtonWaitsForItsOwnOrdersCountdown() throws Exception {
        restartBackend("陈静", ""); // no name: no chat opens for this patient's orders
        tapOrder("100004"); // overdue
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The other order's screen starts with its own 55 minutes left, so the overdue order's
        // countdown has not shown its end button.
        assertEquals(View.GONE, open("100003").tvJSOrder.getVisibility()); // 55 min left
    }

    @Test
    public void firstMessageStartsConsultationAndTimers() throws Exception {
        ConversationActivity c = open("100001"); // P, paid and not started
        assertTrue(c.findViewById(R.id.rc_edit_text).isEnabled());
        // A paid order that has not started has no start time until the first message.
        assertNull(order("100001").getStart_tm());
        send(c, "您好");
        // The first message triggers appIMFirstInfo, which moves the order to G and sets its start
        // time; the second message must not trigger it again.
        waitFor(() -> count("/appIMFirstInfo") == 1);
        settle();
        IMResp o = order("100001");
        assertEquals("G", o.getPsy_ord_sts());
        assertNotNull(o.getStart_tm());
        send(c, "请说说您的情况");
        settle();
        assertEquals(1, count("/appIMFirstInfo"));

        // 29 min 50 s after the start is still short of unit_num 30, so no notice has been sent.
        advance(29 * 60 + 50);
        settle();
        assertEquals(0, count("/sendIMInfWithTmOut"));
        // 29:50 + 20 s = 30:10, past 30 minutes, so the notice goes out and the order's
        // has_send_info becomes 1.
        advance(20); // unit_num 30 min: the timeout notice goes out, once
        waitFor(() -> "1".equals(order("100001").getHas_send_info()));
        // 30:10 + 29:30 = 59:40, still short of count_tm 60.
        advance(29 * 60 + 30);
        assertEquals(View.GONE, c.tvJSOrder.getVisibility());
        // 59:40 + 40 s = 60:20, so the end button shows, and the notice count stays at one.
        advance(40); // count_tm 60 min: the end button
        assertEquals(View.VISIBLE, c.tvJSOrder.getVisibility());
        settle();
        assertEquals(1, count("/sendIMInfWithTmOut"));
    }

    @Test
    public void quickSecondMessageLeavesOneTimeoutCountdown() throws Exception {
        ConversationActivity c = open("100001"); // P, not started
        EditText input = (EditText) c.findViewById(R.id.rc_edit_text);
        input.setText("您好");
        // performClick sends at once, so the second message goes out before the first message's
        // answer is back and appIMFirstInfo is requested twice.
        c.findViewById(R.id.rc_send_toggle).performClick();
        input.setText("在吗"); // sent before the first message's answer is back
        c.findViewById(R.id.rc_send_toggle).performClick();
        waitFor(() -> count("/appIMFirstInfo") == 2);
        settle();
        // Both answers start the timeout countdown, yet after 30 minutes only one notice goes out,
        // so a single countdown is left running.
        advance(30 * 60);
        settle();
        assertEquals(1, count("/sendIMInfWithTmOut"));
    }

    @Test
    public void endingTheOrderStopsTheTimeoutCountdown() throws Exception {
        // Swapping the two values puts the end button at 30 minutes and the notice at 60 minutes.
        restartBackend("\"unit_num\": \"30\", \"count_tm\": \"60\"", "\"unit_num\": \"60\", \"count_tm\": \"30\"");
        ConversationActivity c = open("100003"); // started 5 min ago: the end button in 25 min, the notice in 55
        // 5 + 26 = 31 minutes, so the end button is showing when it is tapped.
        advance(26 * 60);
        tap(c.tvJSOrder);
        waitFor(() -> "您已经结束本次咨询".equals(ShadowToast.getTextOfLatestToast()));
        // 31 + 30 = 61 minutes, past the notice time; no notice proves that ending the order
        // stopped its countdown.
        advance(30 * 60);
        settle();
        assertEquals(0, count("/sendIMInfWithTmOut"));
    }

    @Test
    public void noticeWithoutExtraArrives() throws Exception {
        open("100003");
        // A notification with no extra must arrive without error; the test passes if nothing
        // throws.
        RongIM.receiveMessage(new Message(new InformationNotificationMessage()));
        settle();
    }

    @Test
    public void overdueOrderSendsTimeoutNoticeOnceAndEnds() throws Exception {
        ConversationActivity c = open("100004"); // G, started long ago, notice not sent
        // The overdue order sends its notice on opening; reopening it finds has_send_info at 1 and
        // sends nothing more.
        waitFor(() -> "1".equals(order("100004").getHas_send_info()));
        c = open("100004");
        settle();
        assertEquals(1, count("/sendIMInfWithTmOut"));

        // An overdue order shows the end button at once.
        assertEquals(View.VISIBLE, c.tvJSOrder.getVisibility());
        ((EditText) c.findViewById(R.id.rc_edit_text)).setText("草稿");
        tap(c.tvJSOrder);
        waitFor(() -> "您已经结束本次咨询".equals(ShadowToast.getTextOfLatestToast()));
        EditText input = (EditText) c.findViewById(R.id.rc_edit_text);
        assertFalse(input.isEnabled());
        assertEquals("", text(input));
        assertEquals(View.GONE, c.tvJSOrder.getVisibility());
        assertEquals("S", order("100004").getPsy_ord_sts());
    }
}
