/*
 * Builds the launch permission list to suit the OS level.
 */
package com.weltaria.common.permission;

import android.Manifest;
import android.os.Build;

/**
 * The runtime permissions the app asks for at launch (all declared in the manifest).
 */
public class Permissions {

    public static String[] getPermissions() {
        // POST_NOTIFICATIONS exists only from API 33, so it is added only there.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS};
        }
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }
}
