package com.vallalor.common.utils;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    private static final long FAST_CLICK_TIME = 500;

    /** Time of the last accepted click; set so that the very first click is accepted. */
    private static long lastClickTime = -FAST_CLICK_TIME;

    /**
     * True when this click comes within 500 ms of the last accepted one; such clicks are not
     * remembered, so the window is measured from the last accepted click.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Parses str as a number; null or text that is not a number gives def.
     */
    public static Double StringToNumber(String str, Double def) {
        if (str == null) return def;
        try {
            return Double.valueOf(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * @param src     "yyyyMMdd" or "yyyyMMddHHmmss"
     * @param pattern the output form, e.g. "yyyy-MM-dd HH:mm:ss"
     * @return src in the given form, or "" when src is null or not one of the two forms
     */
    public static String changeDate(String src, String pattern) {
        if (src == null) return "";
        String srcPattern;
        if (src.length() == 8) {
            srcPattern = "yyyyMMdd";
        } else if (src.length() == 14) {
            srcPattern = "yyyyMMddHHmmss";
        } else {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat(srcPattern, Locale.CHINA);
            in.setLenient(false);
            return new SimpleDateFormat(pattern, Locale.CHINA).format(in.parse(src));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 13800000000 -> 138****0000. Null gives ""; numbers shorter than 8 characters are shown as is.
     */
    public static String ChangeMobileNum(String mobile) {
        if (mobile == null) return "";
        if (mobile.length() < 8) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * Keeps the first 6 and last 4 characters of an ID number and stars the rest:
     * 110101199001011234 -> 110101********1234. Null gives ""; 10 characters or fewer are shown as is.
     */
    public static String ChangeUserNum(String num) {
        if (num == null) return "";
        if (num.length() <= 10) return num;
        StringBuilder sb = new StringBuilder(num.substring(0, 6));
        for (int i = 6; i < num.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(num.substring(num.length() - 4)).toString();
    }

    /**
     * Copies in to out and closes in.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }
}
