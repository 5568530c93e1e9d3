/*
 * Opens MainActivity on the tab at index 1 as a logged-in user and finds its MyFragment. It checks
 * the name the fragment shows, then taps three rows in turn and checks that each tap starts its
 * own activity.
 */
package com.syreria.ui.fragment;

import android.content.Intent;

import com.syreria.AppHarness;
import com.syreria.R;
import com.syreria.ui.main.ComplaintProposalActivity;
import com.syreria.ui.main.MainActivity;
import com.syreria.ui.main.PersonaldataActivity;
import com.syreria.ui.main.TimeGlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends AppHarness {

    @Test
    public void showsDoctorAndOpensItsScreens() throws Exception {
        logIn();
        // KEY_INDEX 1 selects the tab that holds MyFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.KEY_INDEX, 1)).setup().get();
        MyFragment my = fragment(main, MyFragment.class);
        assertEquals("李文清", text(my.findViewById(R.id.tvName)));
        // The two arrays are parallel: tapping lines[i] must start opens[i].
        // getNextStartedActivity consumes each started intent, so each iteration sees only its own
        // tap.
        int[] lines = {R.id.layoutHead, R.id.layoutComplaint, R.id.layoutTime};
        Class<?>[] opens = {PersonaldataActivity.class, ComplaintProposalActivity.class, TimeGlActivity.class};
        for (int i = 0; i < lines.length; i++) {
            tap(my.findViewById(lines[i]));
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
