/*
 * Requests only the permissions not yet granted, then turns the system's answer into one success
 * or failure call on the PermissionInterface. Call requestPermissions first. The activity must
 * forward its onRequestPermissionsResult to requestPermissionsResult, matched by the request code.
 */
package com.weltaria.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for the permissions the interface names that are not granted yet, and reports
 * success when all of them are granted, failure otherwise.
 */
public class PermissionHelper {

    private final Activity activity;
    private final PermissionInterface permissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        this.activity = activity;
        this.permissionInterface = permissionInterface;
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissionInterface.getPermissions()) {
            // Below API 23 nothing counts as missing, because permissions are granted at install,
            // so the request ends in an immediate success.
            if (Build.VERSION.SDK_INT >= 23
                    && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, success is reported at once and no system dialog is shown; the
        // result callback then never comes.
        if (missing.isEmpty()) {
            permissionInterface.requestPermissionsSuccess();
            return;
        }
        activity.requestPermissions(missing.toArray(new String[0]), permissionInterface.getPermissionsRequestCode());
    }

    /**
     * Takes the system's answer; answers to other request codes are not this helper's.
     */
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionInterface.getPermissionsRequestCode()) {
            return;
        }
        // An empty or null result array, as when the request is cancelled, counts as failure.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            // One denied entry is enough to fail the whole request. For example, results {GRANTED,
            // DENIED} call requestPermissionsFail.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            permissionInterface.requestPermissionsSuccess();
        } else {
            permissionInterface.requestPermissionsFail();
        }
    }
}
