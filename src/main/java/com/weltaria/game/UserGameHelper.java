/*
 * Receives interstitial outcomes as static calls and only writes them to the debug log under one
 * tag, keeping no state between calls.
 */
package com.weltaria.game;

import com.weltaria.common.utils.DBTLogger;

/**
 * The game's side of interstitial requests: whether the ad was shown (1) or not (0), and when it
 * closed. The game hears of both through the ad listeners as well; here they are logged.
 */
public class UserGameHelper {
    private static final String TAG = "DBT-UserGameHelper";

    public static void showInterstitialResultCallback(int shown) {
        DBTLogger.LogD(TAG, "interstitial shown: " + shown);
    }

    public static void showInterstitialCloseCallback() {
        DBTLogger.LogD(TAG, "interstitial closed");
    }
}
