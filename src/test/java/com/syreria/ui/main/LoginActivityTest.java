/*
 * Drives the login screen end to end under Robolectric. Helper methods type a phone number, ask
 * for an SMS code and submit one. Each test checks the toasts, the countdown on the code button,
 * and what a successful or refused login leaves in Global, RongIM, SharedPreferences and the next
 * started activity. The shared fields hold the activity and its three views and are only filled
 * once open runs. The last test instead logs in through the harness, ends the session on the
 * backend, and checks that two other screens send the user back to login.
 */
package com.syreria.ui.main;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.syreria.AppHarness;
import com.syreria.R;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.rong.imkit.RongIM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppHarness {
    private LoginActivity login;
    private EditText phone, code;
    private TextView getCode;

    private void open(String number) {
        // setup drives the activity through create, start and resume, so its views exist before
        // they are looked up.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = login.findViewById(R.id.etPutPhone);
        code = login.findViewById(R.id.etPutCode);
        getCode = login.findViewById(R.id.tvGetCode);
        // Digits are appended one at a time so the field handles each one as typed input; the
        // first test shows the result grouped as "139 0000 1001".
        for (char c : number.toCharArray()) phone.append(String.valueOf(c));
    }

    private void askCode() throws Exception {
        tap(getCode);
        // The label reads "60s" once the countdown has started, and the button must be disabled
        // while it runs.
        waitFor(() -> "60s".equals(text(getCode)));
        assertFalse(getCode.isEnabled());
    }

    private void logInWith(String chk) throws Exception {
        code.setText(chk);
        tap(login.findViewById(R.id.btnLogin));
    }

    @Test
    public void logsInWithSmsCode() throws Exception {
        open(DOCTOR_PHONE);
        assertEquals("139 0000 1001", text(phone));
        askCode();
        logInWith(backend.lastCode(DOCTOR_PHONE));
        waitFor(() -> login.isFinishing());
        Global g = Global.getInstance();
        assertEquals(DOCTOR_PHONE, g.getPhone());
        assertNotNull(g.getToken());
        assertEquals(g.getIm_token(), RongIM.getInstance().getToken());
        assertEquals(g.getToken(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("_GLOAL_DATA_KEEPER", 0).getString("token", null));
        assertNotNull(nextStarted(login, MainActivity.class));
    }

    @Test
    public void checksStopTheLogin() throws Exception {
        // With only ten digits, the length check fires both for the code button and for the login
        // button. Appending "2" then makes the eleven digits 13900001002, which the backend
        // reports as not registered.
        open("1390000100");
        tap(getCode);
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        logInWith("1234");
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        phone.append("2");
        tap(getCode);
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // After that refusal the code button is usable again and no countdown has started.
        assertTrue(getCode.isEnabled());
        phone.setText(DOCTOR_PHONE);
        logInWith("");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        askCode();
        // Picks a code sure to differ from the one sent: "4321" when the sent code is "1234",
        // otherwise "1234".
        logInWith(backend.lastCode(DOCTOR_PHONE).equals("1234") ? "4321" : "1234");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A wrong code leaves no token behind and keeps the login screen open.
        assertNull(Global.getInstance().getToken());
    }

    @Test
    public void countdownEndsWithTheButtonBack() throws Exception {
        open(DOCTOR_PHONE);
        askCode();
        long start = SystemClock.uptimeMillis();
        String last = null;
        // Steps the main looper one second at a time until the button comes back, and the 70000 ms
        // bound ends the loop after about 70 steps if it never does. last keeps the label seen
        // just before the step that re-enabled the button.
        while (!getCode.isEnabled() && SystemClock.uptimeMillis() - start < 70000) {
            last = text(getCode);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        assertEquals("1s", last);
        long took = SystemClock.uptimeMillis() - start;
        // Starting at "60s", the countdown should take about 60 seconds of looper time, so 59000
        // to 62000 ms allows one step either side.
        assertTrue(took > 59000 && took < 62000);
        assertEquals("获取验证码", text(getCode));
    }

    @Test
    public void endedTokenLogsOutFromScreenAndFragment() throws Exception {
        logIn();
        // Ends the session on the backend only, so the app still holds its token when the next
        // screen opens.
        request(new BaseReq("/logout"));
        TimeGlActivity time = Robolectric.buildActivity(TimeGlActivity.class).setup().get();
        waitFor(() -> time.isFinishing());
        assertNull(Global.getInstance().getToken());
        assertNotNull(nextStarted(time, LoginActivity.class));

        logIn();
        request(new BaseReq("/logout"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.isFinishing());
        assertNull(Global.getInstance().getToken());
        assertNotNull(nextStarted(main, LoginActivity.class));
    }
}
