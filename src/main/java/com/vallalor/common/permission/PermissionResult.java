package com.vallalor.common.permission;

/**
 * Answer of Permission.checkPermisson.
 */
public interface PermissionResult {

    /** Every asked permission is granted. */
    void success();

    /** At least one asked permission was refused. */
    void fail();
}
