/*
 * Tests the screen that marks a doctor's time slots as bookable or not bookable for a date. Before
 * each test a user is logged in and the screen waits for the first date's six slots. slot waits
 * for one slot's view, grid reads every slot's label and background colour into one line, and
 * stored asks the backend what it holds for a date. Each test can then compare what the screen
 * shows with what was saved. In stored, "0" means bookable and "1" not bookable; in grid, "+"
 * marks a slot shown in the selected colour.
 */
package com.syreria.ui.main;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.syreria.AppHarness;
import com.syreria.R;
import com.syreria.bean.req.PublicData;
import com.syreria.bean.resp.TimeResp;
import com.syreria.bean.vo.TimeInfo;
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
public class TimeGlActivityTest extends AppHarness {
    private TimeGlActivity act;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        logIn();
        act = Robolectric.buildActivity(TimeGlActivity.class).setup().get();
        list = (RecyclerView) act.findViewById(R.id.list);
        // Six is the first date's slot count; later steps rely on this load having finished.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
    }

    private TextView slot(int i) throws Exception {
        // A view holder exists only once the RecyclerView has laid that position out.
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return (TextView) list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The grid's slots as "time+" (marked) or "time-", in order. */
    private String grid() throws Exception {
        // settle runs first so pending redraws of the slots are done before the colours are read.
        settle();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView v = slot(i);
            // A slot counts as marked only when its background is a ColorDrawable of exactly the
            // time_selected colour; any other drawable type would throw ClassCastException here.
            boolean marked = ((ColorDrawable) v.getBackground()).getColor() == act.getResources().getColor(R.color.time_selected);
            s.append(v.getText()).append(marked ? "+ " : "- ");
        }
        // trim drops the space after the last slot, so the result ends in "16:00+" with nothing
        // after it.
        return s.toString().trim();
    }

    private String stored(String date) throws Exception {
        PublicData d = new PublicData();
        // The date is sent without dashes, as in "20261218", though the screen shows "2026-12-18".
        d.setReg_date(date);
        d.setShow_sts("0");
        StringBuilder s = new StringBuilder();
        // Each slot becomes "start=show_sts", joined by spaces, for example "09:00=0 10:00=1".
        for (TimeInfo t : ((TimeResp) request(new BaseReq("/phoneDateTime", d))).getTime_list()) {
            s.append(t.getSta_tm()).append('=').append(t.getShow_sts()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void opensWithFirstDateAndItsSlots() throws Exception {
        assertEquals("2026-12-18", text(act, R.id.tvTime));
        // The grid's column count must come from the grid_width integer resource.
        assertEquals(act.getResources().getInteger(R.integer.grid_width), ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Bookable mode marks the slots already bookable ("0").
        assertEquals("09:00- 10:00- 11:00+ 14:00+ 15:00- 16:00+", grid());
    }

    @Test
    public void chosenDateReloadsItsSlots() throws Exception {
        // Taps 11:00 in not-bookable mode before changing date, so the test can check that this
        // tap is dropped.
        tap(act.findViewById(R.id.rbNo));
        tap(slot(2));
        tap(act.findViewById(R.id.layoutTime));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("选择预约时间", shadowOf(picker).getTitle());
        // The picker lists four dates; item 2 is chosen, and that date has eight slots.
        assertEquals(4, picker.getListView().getAdapter().getCount());
        assertEquals("2026-12-20", picker.getListView().getAdapter().getItem(2));
        picker.getListView().performItemClick(null, 2, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("2026-12-20", text(act, R.id.tvTime));
        // Not-bookable mode marks the slots already not bookable ("1"); the tap on the old date is gone.
        assertEquals("09:00- 10:00+ 11:00- 14:00- 15:00+ 16:00- 17:00+ 19:00-", grid());
        // Nothing tapped on this date: saving must not change its 11:00.
        tap(act.findViewById(R.id.btnNo));
        // settle runs before reading back so the save has finished.
        settle();
        assertEquals("09:00=0 10:00=1 11:00=0 14:00=0 15:00=1 16:00=0 17:00=1 19:00=0", stored("20261220"));
    }

    @Test
    public void tappedSlotsSavedAsBookable() throws Exception {
        tap(slot(0));
        // 09:00 and 15:00 start unmarked in bookable mode; tapping marks them, leaving 10:00 as
        // the only unmarked slot.
        tap(slot(4));
        assertEquals("09:00+ 10:00- 11:00+ 14:00+ 15:00+ 16:00+", grid());
        tap(act.findViewById(R.id.btnYse));
        // A successful save shows a toast and closes the screen.
        waitFor(() -> act.isFinishing());
        assertEquals("设置时间成功", ShadowToast.getTextOfLatestToast());
        // Only the two tapped slots changed on the server; 10:00 stays "1".
        assertEquals("09:00=0 10:00=1 11:00=0 14:00=0 15:00=0 16:00=0", stored("20261218"));
    }

    @Test
    public void draggedSlotsSavedAsBookable() throws Exception {
        // The long click starts the library's drag selection from 09:00.
        slot(0).performLongClick();
        // The drag from 09:00 to 15:00, as the library reports it: 11:00 and 14:00 are bookable already.
        for (int i = 1; i <= 4; i++) ((IDragSelectAdapter) list.getAdapter()).setSelected(i, true);
        // Unlike a tap on 11:00, the drag over slots already bookable shows no refusal toast.
        assertNull(ShadowToast.getLatestToast());
        assertEquals("09:00+ 10:00+ 11:00+ 14:00+ 15:00+ 16:00+", grid());
        tap(act.findViewById(R.id.btnYse));
        waitFor(() -> act.isFinishing());
        // All six slots are saved as bookable.
        assertEquals("09:00=0 10:00=0 11:00=0 14:00=0 15:00=0 16:00=0", stored("20261218"));
    }

    @Test
    public void quickModeSwitchStillSwitches() throws Exception {
        tap(act.findViewById(R.id.rbNo));
        // performClick fires at once, straight after the other mode's tap, so a quick second
        // switch must not be lost.
        act.findViewById(R.id.rbYes).performClick(); // at once: back to bookable
        assertEquals(View.VISIBLE, act.findViewById(R.id.btnYse).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.btnNo).getVisibility());
        // rbYes is disabled once bookable mode is back.
        assertFalse(act.findViewById(R.id.rbYes).isEnabled());
    }

    @Test
    public void slotAlreadyInModeStateIsRefused() throws Exception {
        // 11:00 is already bookable, so a tap in bookable mode is refused with a toast.
        tap(slot(2));
        assertEquals("当前时间已为预约时间", ShadowToast.getTextOfLatestToast());
        tap(slot(0));
        tap(act.findViewById(R.id.rbNo));
        // 09:00 is already "1", so a tap in not-bookable mode is refused as well.
        tap(slot(0));
        assertEquals("当前时间已为不可预约时间", ShadowToast.getTextOfLatestToast());
        // Switching mode undid the bookable tap on 09:00.
        tap(act.findViewById(R.id.rbYes));
        assertEquals("09:00- 10:00- 11:00+ 14:00+ 15:00- 16:00+", grid());
    }
}
