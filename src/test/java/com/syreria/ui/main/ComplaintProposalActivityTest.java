package com.syreria.ui.main;

import android.widget.EditText;

import com.syreria.AppHarness;
import com.syreria.R;
import com.syreria.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComplaintProposalActivityTest extends AppHarness {

    /**
     * Each call builds a new activity, so toasts and advices from earlier calls in the same test
     * remain visible to the assertions.
     */
    private ComplaintProposalActivity submit(String text) {
        ComplaintProposalActivity a = Robolectric.buildActivity(ComplaintProposalActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etOpinion)).setText(text);
        tap(a.findViewById(R.id.btnSubmit));
        return a;
    }

    @Test
    public void adviceIsSentAndScreenCloses() throws Exception {
        logIn();
        final ComplaintProposalActivity a = submit("  挂号太难  ");
        waitFor(() -> a.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("挂号太难"), backend.advices());
    }

    @Test
    public void lengthIsCheckedOnTrimmedText() throws Exception {
        logIn();
        submit("   ");
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        // 401 characters is one over the limit; a blank text and an overlong text both stop at a
        // toast.
        char[] c = new char[401];
        Arrays.fill(c, '好');
        submit(new String(c));
        assertEquals("不能超过400", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(backend.advices().isEmpty());
        // The limit applies to the trimmed text: 400 characters with a space on each side pass and
        // are stored without the spaces.
        final String most = new String(c, 0, 400);
        submit(" " + most + " ");
        waitFor(() -> backend.advices().size() == 1);
        assertEquals(most, backend.advices().get(0));
    }

    @Test
    public void loginComesFirstWhenLoggedOut() throws Exception {
        ComplaintProposalActivity a = submit("医生很耐心");
        // When logged out, submitting first starts LoginActivity for a result instead of sending
        // the advice.
        IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        logIn();
        // Feeding LOGIN_RESULT_OK back after logIn resumes the pending submission with the text
        // already entered.
        shadowOf(a).receiveResult(login.intent, Constants.LOGIN_RESULT_OK, null);
        waitFor(() -> backend.advices().contains("医生很耐心"));
    }
}
