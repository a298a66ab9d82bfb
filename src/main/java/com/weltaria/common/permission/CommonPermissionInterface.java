/*
 * Callbacks for the outcome of a permission request.
 */
package com.weltaria.common.permission;

/**
 * Outcome of a permission request made through PermissionRequestManager.
 */
public interface CommonPermissionInterface {

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
