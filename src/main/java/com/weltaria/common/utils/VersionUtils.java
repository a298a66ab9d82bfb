/*
 * Reads the installed package's version name through the package manager through one shared
 * instance, and returns an empty string when the lookup throws, so callers never see an exception.
 */
package com.weltaria.common.utils;

import android.content.Context;

public class VersionUtils {
    private static final VersionUtils instance = new VersionUtils();

    public static VersionUtils getInstance() {
        return instance;
    }

    public String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
