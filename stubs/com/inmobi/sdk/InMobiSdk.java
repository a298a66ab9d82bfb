/*
 * Stand-in for the InMobi SDK's static API (com.inmobi.sdk.InMobiSdk), written from the project's
 * callers; not the maker's code. It initialises at once and reports success a moment later.
 */
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

import standin.ads.StandInAds;

public class InMobiSdk {
    public static void init(Context context, String accountId, JSONObject consent,
                            SdkInitializationListener listener) {
        // Success is reported whatever the account id, unlike InMobi's init, which reports an
        // error for an invalid account.
        StandInAds.later(() -> listener.onInitializationComplete(null));
    }

    public static void setIsAgeRestricted(boolean restricted) {
        // The placeholders suit every age.
    }
}
