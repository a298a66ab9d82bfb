/*
 * Stand-in for Google Mobile Ads' entry point (com.google.android.gms.ads.MobileAds): it
 * initialises at once, with no mediation adapters, and keeps the request configuration it is given.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    private static RequestConfiguration requestConfiguration =
            new RequestConfiguration(Collections.<String>emptyList());

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Answers at once with an empty adapter map; the SDK answers later, after its adapters
        // start.
        listener.onInitializationComplete(Collections::emptyMap);
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
