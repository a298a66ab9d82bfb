/*
 * Stand-in for the Tapjoy SDK's static API (com.tapjoy.Tapjoy), written from the project's callers;
 * not the maker's code. It connects at once and says so a moment later; placements load and show
 * as TJPlacement describes. The user token (the bid token) exists only when the run gives the
 * network a bid price (standin.bid.tapjoy).
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

import standin.ads.StandInAds;

public class Tapjoy {
    static final String NETWORK = "tapjoy";
    private static final TJPrivacyPolicy privacyPolicy = new TJPrivacyPolicy();
    private static Context context;
    private static Activity activity;

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags,
                               TJConnectListener listener) {
        Tapjoy.context = context;
        // sdkKey and flags are ignored, and connect always succeeds here, unlike Tapjoy, which can
        // call onConnectFailure.
        StandInAds.later(listener::onConnectSuccess);
    }

    public static boolean isConnected() {
        return context != null;
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    /** Null (no token, so no bid) unless the run gives this network a bid price. */
    public static String getUserToken() {
        if (!isConnected() || Double.isNaN(StandInAds.bidPrice(NETWORK))) {
            return null;
        }
        // A fixed token here, not one issued by Tapjoy.
        return "standin-tapjoy-user";
    }

    public static void setActivity(Activity activity) {
        Tapjoy.activity = activity;
    }

    /** Where content shows: the activity last given, else the context given to connect. */
    static Context showContext() {
        return activity != null ? activity : context;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void setDebugEnabled(boolean enabled) {
    }
}
