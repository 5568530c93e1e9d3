/*
 * Small stand-in for the JPush push SDK (cn.jpush.android.api), written from the app's callers;
 * it is not the vendor's code. It keeps the registration id and alias of this install in
 * SharedPreferences; no push server is contacted.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";

    private static boolean debugMode;

    /**
     * Makes sure this install has a registration id.
     */
    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (debugMode) Log.d(TAG, "init, registration id " + id);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Stores alias for this install (null or "" clears it) and tells callback, when given.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias == null || alias.length() == 0) {
            editor.remove(KEY_ALIAS);
        } else {
            editor.putString(KEY_ALIAS, alias);
        }
        editor.apply();
        if (debugMode) Log.d(TAG, "alias " + alias);
        if (callback != null) {
            callback.gotResult(0, alias);
        }
    }

    /**
     * The id of this install: made once (32 hex digits) and kept until the app data is cleared.
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
