package com.valdarix.api.utils;

import android.util.Log;

public class Logger {

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
