package com.vallalor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.vallalor.common.R;

import org.json.JSONObject;

import java.net.NetworkInterface;

import cn.jpush.android.api.JPushInterface;

/**
 * App-wide settings read once from the resources and the installed package by init, which the
 * Application runs before any screen.
 */
public class CommonConfig {

    private static Context mContext;

    private static boolean debug;

    private static String BASE_URL;
    private static String VERSION;
    private static String CHANNEL;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        BASE_URL = mContext.getString(R.string.base_url);
        PackageManager pm = mContext.getPackageManager();
        try {
            VERSION = pm.getPackageInfo(mContext.getPackageName(), 0).versionName;
            ApplicationInfo info = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // A purely numeric channel is stored by aapt as a number, so it is read as an Object.
            CHANNEL = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
    }

    public static void setDebug(boolean debug) {
        CommonConfig.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getBASE_URL() {
        return BASE_URL;
    }

    public static String getVERSION() {
        return VERSION;
    }

    /**
     * Settings.Secure.ANDROID_ID stands in for the IMEI, so no phone-state permission is needed.
     */
    public static String getIMEI() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCHANNEL() {
        return CHANNEL;
    }

    public static String getPushId() {
        return JPushInterface.getRegistrationID(mContext);
    }

    /**
     * Logs {"device_id":..., "mac":...} for registering this phone as an analytics test device.
     * Only visible in debug mode, like every LogUtils line.
     */
    public static void UmengDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("device_id", getIMEI());
            json.put("mac", getMac());
            LogUtils.debug(json.toString());
        } catch (Exception e) {
            LogUtils.debug(e.getMessage());
        }
    }

    /**
     * MAC of the wlan0 interface as "aa:bb:cc:dd:ee:ff", or "" when the system does not give it.
     */
    private static String getMac() throws Exception {
        NetworkInterface wlan = NetworkInterface.getByName("wlan0");
        byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
        if (mac == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            if (sb.length() > 0) sb.append(':');
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
