/*
 * Stand-in for the session state of the Chartboost SDK that the project's com.dravodex.sdk copy of
 * its ad API runs on. That copy is the same SDK under another name, so its session is the one the
 * com.chartboost.sdk stand-in starts (Chartboost.startWithAppId).
 */
package com.dravodex.sdk;

public final class Chartboost {
    private Chartboost() {
    }

    public static boolean isSdkStarted() {
        return com.chartboost.sdk.Chartboost.isSdkStarted();
    }
}
