/*
 * Application entry point that chains start-up in a fixed order. The base onCreate records the
 * base instance, then the IM SDK starts, then init sets up the base, config, service, stored
 * session, vibrator and device info. mInstance is assigned last, so getInstance returns null while
 * init runs.
 */
package com.syreria;

import android.content.Context;
import android.os.Vibrator;

import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.Global;
import com.syreria.server.Service;

import io.rong.imkit.RongIM;

public class Application extends com.vallalor.common.app.Application {
    private static Application mInstance = null;
    public Vibrator mVibrator;

    public static Application getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化融云 IM
        RongIM.init(this);
        init();
        mInstance = this;
    }

    public void init() {
        super.init(BuildConfig.DEBUG);
        CommonConfig.init(this);
        Service.init();
        Global.getInstance().init(this);
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        CommonConfig.UmengDeviceInfo(this);

    }

    public static Application get(){
        return getInstance();
    }
}
