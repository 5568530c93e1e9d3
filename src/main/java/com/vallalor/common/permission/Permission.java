package com.vallalor.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission check. The system's answer reaches onRequestPermissionsResult through
 * CommonBaseActivity, so the activity passed in must be one.
 */
public class Permission {

    /** Fits in the lower 16 bits, as FragmentActivity requires. */
    private static final int REQUEST_CODE = 0x5A01;

    /** The result waiting for the system's answer; only one request at a time. */
    private static PermissionResult pendingResult;

    /**
     * Calls result.success() at once when every permission is already granted, otherwise asks
     * the user for the missing ones and answers later.
     */
    public static void checkPermission(Activity activity, String[] permissions, PermissionResult result) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.success();
            return;
        }
        pendingResult = result;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /**
     * Answers the pending result: success() when all were granted, fail() otherwise (an empty
     * answer means the request was interrupted). Other request codes are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        PermissionResult result = pendingResult;
        pendingResult = null;
        boolean granted = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            result.success();
        } else {
            result.fail();
        }
    }
}
