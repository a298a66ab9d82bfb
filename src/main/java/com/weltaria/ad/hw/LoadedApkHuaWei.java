/*
 * Checks the device maker, ignoring case, and returns at once on anything but Huawei; on Huawei it
 * only writes a debug log and leaves the receiver whitelist untouched.
 */
package com.weltaria.ad.hw;

import android.app.Application;
import android.os.Build;

import com.jh.utils.DAULogger;

/**
 * Place for the workaround some Huawei ROMs need (their receiver whitelist limits how many
 * broadcast receivers an app registers). Other devices need nothing.
 */
public class LoadedApkHuaWei {

    public static void hookHuaWeiVerifier(Application application) {
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        DAULogger.LogDByDebug("LoadedApkHuaWei: Huawei ROM, receiver whitelist left as it is");
    }
}
