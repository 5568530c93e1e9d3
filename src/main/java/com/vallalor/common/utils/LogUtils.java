package com.vallalor.common.utils;

import android.util.Log;

/**
 * Debug log. Prints nothing unless CommonConfig.setDebug(true) was called.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void debug(String msg) {
        if (CommonConfig.isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * @param obj the caller; its class name is used as the tag
     */
    public static void debug(Object obj, String msg) {
        if (CommonConfig.isDebug()) {
            Log.d(obj.getClass().getSimpleName(), String.valueOf(msg));
        }
    }
}
