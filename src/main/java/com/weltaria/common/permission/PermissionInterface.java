/*
 * Contract between PermissionHelper and its caller.
 */
package com.weltaria.common.permission;

/**
 * What PermissionHelper asks for, under which request code, and whom it tells the outcome.
 */
public interface PermissionInterface {

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();

    /**
     * Must stay the same between the request and the result, because results with any other code
     * are dropped.
     */
    int getPermissionsRequestCode();
}
