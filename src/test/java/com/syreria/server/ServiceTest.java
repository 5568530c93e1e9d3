package com.syreria.server;

import com.syreria.AppHarness;
import com.syreria.bean.req.LoginData;
import com.syreria.bean.resp.LoginResp;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Requests through ProcessManager and Service to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AppHarness {

    private static BaseReq login(String code) {
        LoginData data = new LoginData();
        data.setMbl_no(DOCTOR_PHONE);
        data.setChk_no(code);
        return new BaseReq(Service.KEY_Lgoin, data);
    }

    private static void assertFailed(String code, String msg, String key, BaseResp resp) {
        assertFalse(resp.isSuccess());
        assertEquals(code, resp.getErr_code());
        assertEquals(msg, resp.getErr_msg());
        assertEquals(key, resp.getKey());
    }

    @Test
    public void loginRoundTripWithPrintedCode() throws Exception {
        LoginData data = new LoginData();
        data.setMbl_no(DOCTOR_PHONE);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        BaseResp sent;
        try {
            sent = request(new BaseReq(Service.KEY_sendCheckCode, data));
        } finally {
            System.setOut(out);
        }
        assertTrue(sent.isSuccess());
        Matcher m = Pattern.compile("SMS code for " + DOCTOR_PHONE + ": (\\d{4})").matcher(printed.toString("UTF-8"));
        assertTrue(m.find());
        String code = m.group(1);

        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        assertFailed("1", "验证码错误", "/login", request(login(wrong)));

        LoginResp resp = (LoginResp) request(login(code));
        assertTrue(resp.isSuccess());
        assertEquals("/login", resp.getKey());
        assertEquals("李文清", resp.getDoc_nm());
        assertEquals("D1001", resp.getDoc_no());
        assertEquals(DOCTOR_PHONE, resp.getMbl_no());
        assertNotNull(resp.getToken());
    }

    @Test
    public void missingOrEndedTokenAnswers401() throws Exception {
        assertFailed("401", "登录已失效，请重新登录", "/chatOrderList", request(new BaseReq(Service.KEY_userChatOrderList)));
        logIn();
        assertTrue(request(new BaseReq(Service.KEY_userChatOrderList)).isSuccess());
        assertTrue(request(new BaseReq(Service.KEY_logout)).isSuccess());
        assertFailed("401", "登录已失效，请重新登录", "/chatOrderList", request(new BaseReq(Service.KEY_userChatOrderList)));
    }

    @Test
    public void failedConnectionReachesOnDoneAsFailure() throws Exception {
        backend.stop();
        assertFailed("-1", "网络连接失败", "/sendCheckCode", request(new BaseReq(Service.KEY_sendCheckCode)));
    }
}
