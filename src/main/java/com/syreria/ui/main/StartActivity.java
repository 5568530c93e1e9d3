/*
 * Shows a splash screen with the version name. It asks for the storage-write permission. If the
 * permission is granted, it waits three seconds, then opens LoginActivity or MainActivity
 * according to Global.isLogin and finishes. If the permission is denied, it shows a toast and
 * stays on this screen. Back and Menu key presses are swallowed.
 */
package com.syreria.ui.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.vallalor.common.permission.Permission;
import com.vallalor.common.permission.PermissionResult;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.Global;
import com.syreria.R;
import com.syreria.ui.fragment.BaseFragment;

/**
 * 欢迎界面activiy
 *
 *
 */
public class StartActivity extends BaseActivity {

    private TextView tvVersion;

    /**
     * The only permission requested. Navigation goes on only after it is granted.
     */
    private String[] REQUEST_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sxp_activity_start);
        slideCloseEnable(false);
        checkPermission();

    }

    private void checkPermission(){
        Permission.checkPermission(this, REQUEST_PERMISSIONS, new PermissionResult() {
            @Override
            public void success() {
                // Waits 3000 ms after the permission is granted before leaving the splash.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goMainActivity();
                    }
                }, 3000);

            }

            @Override
            public void fail() {
                // A denied permission shows the toast and starts no navigation, so the screen
                // stays.
                showToastText("获取SD卡权限失败，请去设置界面允许获取SD卡权限");
            }
        });
    }

    private void goMainActivity() {
        if (!Global.getInstance().isLogin()) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        // Finishes the splash, so Back from the next screen does not return here.
        finish();
    }

    @Override
    public void findViews() {
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText(String.format("白云心事V%s", CommonConfig.getVERSION()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Menu, so neither key can leave the splash.
        if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_MENU == keyCode) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void addAction() {

    }

    @Override
    public BaseFragment getFragment() {
        return null;
    }

    @Override
    public void call(int id, Object... obj) {

    }

    @Override
    public void onClick(View view) {

    }
}
