/*
 * Checks that a request whose connection fails still reaches the ProcessListener, as an
 * unsuccessful answer that carries an error code, a message and the request's key.
 */
package com.syreria.server;

import com.syreria.AppHarness;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Requests through ProcessManager and Service; the round trip to the stand-in is LoginActivityTest's login. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AppHarness {

    @Test
    public void failedConnectionReachesOnDoneAsFailure() throws Exception {
        backend.stop();
        BaseResp resp = request(new BaseReq(Service.KEY_sendCheckCode));
        assertFalse(resp.isSuccess());
        // Joining the code, message and key into one string lets a single assertion report all
        // three when any differs.
        assertEquals("-1|网络连接失败|/sendCheckCode", resp.getErr_code() + "|" + resp.getErr_msg() + "|" + resp.getKey());
    }
}
