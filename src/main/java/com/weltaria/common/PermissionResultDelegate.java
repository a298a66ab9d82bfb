/*
 * Callback for a runtime permission request: one method when it is granted, one when it is
 * refused.
 */
package com.weltaria.common;

public interface PermissionResultDelegate {
    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
