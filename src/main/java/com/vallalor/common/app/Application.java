/*
 * Base application class that installs multidex, keeps a static reference to itself and offers
 * app-wide actions. init(debug) sets up common config and push with one debug flag, and the app
 * subclass calls it from its own start-up. exit applies a press-twice-to-quit rule. market opens
 * the store page for this package.
 */
package com.vallalor.common.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.vallalor.common.R;
import com.vallalor.common.bean.vo.EventExit;
import com.vallalor.common.utils.CacheActivity;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class Application extends MultiDexApplication {

    private static Application mApplication;

    private long lastTapBackTime;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    /**
     * @param debug 是否开启调试模式
     */
    public void init(boolean debug) {
        CommonConfig.init(this);
        CommonConfig.setDebug(debug);
        JPushInterface.init(this);
        JPushInterface.setDebugMode(debug);
    }

    /**
     * lastTapBackTime starts at 0, so the first call always shows the toast. A second call 2000 ms
     * later (not over 3000) posts EventExit and finishes every cached activity. A call 3001 ms
     * later only shows the toast again and restarts the window.
     */
    public void exit() {
        long currentTapBackTime = System.currentTimeMillis();
        if (currentTapBackTime - lastTapBackTime > DOUBLE_TAP_TIME) {
            Toast.makeText(this, "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            lastTapBackTime = currentTapBackTime;
        } else {
            EventBus.getDefault().post(new EventExit());
            CacheActivity.getInstance().finishAllActivity();
        }
    }

    public static final long DOUBLE_TAP_TIME = 3000;

    /**
     * Returns null, after logging, when called before onCreate has run.
     */
    public static synchronized Application getInstance() {
        if (mApplication == null) {
            LogUtils.debug("Application 未初始化，请检测基础调用函数");
        }
        return mApplication;
    }

    public void market() {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the application
            // context, not an activity. When no app handles the market URI, the exception is
            // caught and printed.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
