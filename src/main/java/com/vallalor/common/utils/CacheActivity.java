package com.vallalor.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that registered themselves, so they can be finished together (logout, exit).
 * Used from the main thread only.
 */
public class CacheActivity {

    private static CacheActivity mInstance;

    private final List<Activity> activityList = new ArrayList<>();

    public static CacheActivity getInstance() {
        if (mInstance == null) {
            mInstance = new CacheActivity();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes and forgets every cached activity of exactly this class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (activity.getClass().equals(cls)) {
                activityList.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        List<Activity> list = new ArrayList<>(activityList);
        activityList.clear();
        for (Activity activity : list) {
            activity.finish();
        }
    }
}
