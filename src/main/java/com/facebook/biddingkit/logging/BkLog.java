/*
 * Routes the bidding code's logs to android.util.Log. Debug lines depend on BiddingKit's debug
 * flag, while errors always print.
 */
package com.facebook.biddingkit.logging;

import android.util.Log;

import com.facebook.biddingkit.bridge.BiddingKit;

/**
 * The auctions' log; debug lines only in a debug build.
 */
public final class BkLog {
    private BkLog() {
    }

    public static void d(String tag, String msg) {
        // The flag is read on every call, so setDebugBuild takes effect at once.
        if (BiddingKit.isDebugBuild()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
