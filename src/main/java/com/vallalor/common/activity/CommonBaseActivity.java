package com.vallalor.common.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.vallalor.common.bean.vo.EventExit;
import com.vallalor.common.permission.Permission;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every screen: a swipe right from the left edge closes it, permission answers go to
 * Permission, and an EventExit finishes it.
 */
public class CommonBaseActivity extends FragmentActivity {

    /** Width of the left edge where a closing swipe may start, in dp. */
    private static final int EDGE_DP = 24;

    private boolean slideCloseEnable = true;

    /** Where the last touch went down. */
    private float downX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * @param enable false keeps the screen open on an edge swipe (on by default)
     */
    public void slideCloseEnable(boolean enable) {
        slideCloseEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (slideCloseEnable) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downX <= EDGE_DP * metrics.density
                    && ev.getX() - downX > metrics.widthPixels / 3f) {
                // A touch from the left edge that moved right over a third of the screen width
                // closes the screen. The views get a cancel instead of the up, so nothing under the
                // finger is clicked.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(ev);
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Posted when the app quits (double back press, update installer started).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventExit event) {
        finish();
    }
}
