/*
 * Routes all SDK logging to the Android log under one tag. It checks the switch on every call, so
 * turning it on takes effect at once.
 */
package com.weltaria.common.utils;

import android.util.Log;

import com.weltaria.common.UserAppHelper;

/**
 * The SDK's logger: debug logs only in a debug build or with the log switch on; the Public* logs
 * always.
 */
public class DBTLogger {
    private static final String TAG = "DBT-SDK";

    public static boolean isShowLog() {
        // Either the log switch or a debug build turns on LogD and LogE.
        return UserAppHelper.isShowLog() || UserAppHelper.isDebugVersion();
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        if (isShowLog()) {
            // String.valueOf prints a null message as "null" instead of throwing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void LogE(String msg) {
        LogE(TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        if (isShowLog()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * The Public* methods skip the switch and always log.
     */
    public static void PublicLogD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void PublicLogE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
