package com.syreria.ui.main;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syreria.AppHarness;
import com.syreria.R;
import com.syreria.bean.req.MyOrderData;
import com.syreria.bean.vo.MyOrderInfo;
import com.syreria.bean.resp.MyOrderResp;
import com.vallalor.common.bean.req.BaseReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultXqActivityTest extends AppHarness {

    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    private ConsultXqActivity open(String id) throws Exception {
        final ConsultXqActivity a = Robolectric.buildActivity(ConsultXqActivity.class,
                new Intent().putExtra(ConsultXqActivity.Key_psy_ord_id, id)).setup().get();
        // An unknown order fills no name, so the toast is the only sign that loading finished.
        waitFor(() -> text(a, R.id.tvName).length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    @Test
    public void detailFilledFromBackend() throws Exception {
        ConsultXqActivity a = open("200001");
        assertEquals("张晓明|28|男|想聊聊睡眠问题。|2026-12-18", text(a, R.id.tvName) + "|" + text(a, R.id.tvAge) + "|"
                + text(a, R.id.tvSex) + "|" + text(a, R.id.tvIssue) + "|" + text(a, R.id.tvTime));
        // The second order is there to prove the sex field follows the data and is not fixed.
        assertEquals("女", text(open("200002"), R.id.tvSex));
        open("999999");
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callShowsRelayNumberAndOpensDialer() throws Exception {
        ConsultXqActivity a = open("200001");
        // NEGATIVE comes first, so the check before the POSITIVE tap also proves that cancelling
        // started nothing.
        for (DialogAction button : new DialogAction[]{DialogAction.NEGATIVE, DialogAction.POSITIVE}) {
            // The count is taken before the tap so the wait can only end on the dialog this tap
            // opened.
            final int before = ShadowDialog.getShownDialogs().size();
            tap(a.findViewById(R.id.imgPhone));
            waitFor(() -> ShadowDialog.getShownDialogs().size() > before);
            MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("确定拨打电话：02568001234", text(d.getContentView()));
            assertNull(shadowOf(a).getNextStartedActivity());
            d.getActionButton(button).performClick();
            assertFalse(d.isShowing());
        }
        // Only the positive button starts an intent: a dial action carrying the relay number as a
        // tel: URI.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02568001234", dial.getDataString());
    }

    @Test
    public void endingClosesScreenAndListShowsEnded() throws Exception {
        final ConsultXqActivity a = open("200002");
        tap(a.findViewById(R.id.imgEnd));
        waitFor(() -> a.isFinishing());
        assertEquals("订单已结束", ShadowToast.getTextOfLatestToast());
        MyOrderData page = new MyOrderData();
        page.setPage_num("1");
        page.setPage_size("20");
        String sts = null;
        for (MyOrderInfo o : ((MyOrderResp) request(new BaseReq("/phoneOrderList", page))).getList()) {
            if ("200002".equals(o.getPsy_ord_id())) sts = o.getPsy_ord_sts();
        }
        // S is the status the ended order must carry in the list.
        assertEquals("S", sts);
    }
}
