/*
 * Opens the RongCloud IM connection with the given token and only logs the outcome; callers get
 * nothing back, so success or failure shows only in the debug log.
 */
package com.syreria.rongcloud;

import com.vallalor.common.utils.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云连接工具
 */
public class RongIMUtils {

    /**
     * 用 im_token 连接融云服务器（token 为空时 onError）。
     */
    public static void connectRongServer(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug("融云连接成功");
            }

            @Override
            public void onError(String reason) {
                LogUtils.debug("融云连接失败:" + reason);
            }
        });
    }
}
