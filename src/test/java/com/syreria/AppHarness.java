package com.syreria;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syreria.bean.req.LoginData;
import com.syreria.bean.resp.LoginResp;
import com.syreria.ui.main.MainActivity;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessListener;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the Robolectric tests: a fresh backend stand-in on the app's base_url port for each test. */
public abstract class AppHarness {
    public static final String DOCTOR_PHONE = "13900001001";
    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        // Utils.isFastClick keeps its last click across tests while Robolectric's clock restarts.
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        backend = BackendStub.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Restarts the backend stand-in on data.json with each match of regex replaced. */
    protected void restartBackend(String regex, String replacement) throws Exception {
        backend.stop();
        backend = BackendStub.start(new String(Files.readAllBytes(Paths.get(BackendStub.DATA)), StandardCharsets.UTF_8)
                .replaceAll(regex, replacement));
    }

    /** Runs the main looper, with the backend's answers arriving on their threads, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    /** Lets the looper and the backend settle for a while (for waiting on things that must not happen). */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** A tap as a person makes it: past Utils.isFastClick's window, then a click. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(view.performClick());
    }

    public static String text(View textView) {
        return ((TextView) textView).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** Sends one request through the app's ProcessManager and waits for its answer. */
    public static BaseResp request(BaseReq req) throws Exception {
        final AtomicReference<BaseResp> answer = new AtomicReference<>();
        ProcessManager.getInstance().addProcess(RuntimeEnvironment.getApplication(), req, new ProcessListener() {
            @Override
            public boolean onDone(BaseResp resp) {
                answer.set(resp);
                return false;
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Logs the doctor in through the backend and stores it in Global as LoginActivity does. */
    public LoginResp logIn() throws Exception {
        LoginData data = new LoginData();
        data.setMbl_no(DOCTOR_PHONE);
        request(new BaseReq("/sendCheckCode", data));
        data = new LoginData();
        data.setMbl_no(DOCTOR_PHONE);
        data.setChk_no(backend.lastCode(DOCTOR_PHONE));
        LoginResp resp = (LoginResp) request(new BaseReq("/login", data));
        Global g = Global.getInstance();
        g.setToken(resp.getToken());
        g.setIm_token(resp.getIm_token());
        g.setUSR_NM(resp.getDoc_nm());
        g.setUSR_PHO_URL(resp.getPic_url());
        g.setDoc_no(resp.getDoc_no());
        g.setUSR_ID(resp.getId_no());
        g.setPhone(DOCTOR_PHONE);
        g.syncCache(RuntimeEnvironment.getApplication());
        return resp;
    }

    /** Logs in and opens the main screen. */
    public ActivityController<MainActivity> openMain() throws Exception {
        logIn();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The fragment of that type shown by the activity, at any depth. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            T found = type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager().getFragments(), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The order list of an ImageTextConsultFragment or PhoneConsultFragment, once its first orders are there. */
    public static RecyclerView orders(Fragment page) throws Exception {
        final RecyclerView list = ((UltimateRecyclerView) page.getView().findViewById(R.id.ultimateRecyclerView)).mRecyclerView;
        waitFor(() -> ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount() > 0);
        return list;
    }

    /** Builds the next activity of that type that `from` started, or null. */
    public static <T extends Activity> T nextStarted(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next == null ? null : Robolectric.buildActivity(type, next).setup().get();
    }
}
