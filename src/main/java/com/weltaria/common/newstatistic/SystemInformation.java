/*
 * Supplies device brand, manufacturer and model as a map for statistics events, through one shared
 * instance.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The device facts statistics events carry.
 */
public class SystemInformation {
    private static final SystemInformation instance = new SystemInformation();

    public static SystemInformation getInstance(Context ctx) {
        return instance;
    }

    public Map<String, Object> getDeviceInfo() {
        // A new map is built on each call, so callers may add their own entries without affecting
        // anyone else's.
        Map<String, Object> info = new HashMap<>();
        info.put("_brand", Build.BRAND);
        info.put("_mfr", Build.MANUFACTURER);
        info.put("_dev_model", Build.MODEL);
        return info;
    }
}
