package com.weltaria.common.permission;

/**
 * The caller's side of a permission request handed to PermissionRequestManager.
 */
public interface CommonPermissionInterface {
}
