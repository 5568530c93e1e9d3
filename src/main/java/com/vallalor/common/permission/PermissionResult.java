package com.vallalor.common.permission;

/**
 * Answer of Permission.checkPermission.
 */
public interface PermissionResult {

    /** Every asked permission is granted. */
    void success();

    /** At least one asked permission was refused. */
    void fail();
}
