/*
 * Thin static wrappers that fetch the FirebaseManager from DBTClient on every call.
 */
package com.tallara.common.statistic;

import android.os.Bundle;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;

/**
 * Firebase Analytics events and user properties, through the FirebaseManager.
 */
public class FirebaseHelper {
    public static void setUserProperty(String name, String value) {
        DBTClient.getManager(FirebaseManager.class).setUserProperty(name, value);
    }

    public static void onEvent(String eventName) {
        // An empty Bundle sends the event with no parameters.
        DBTClient.getManager(FirebaseManager.class).onEventBundle(eventName, new Bundle());
    }

    /**
     * Reports one ad's revenue as the ads_revenue event. The float value is widened to double, and
     * the currency is always USD.
     */
    public static void onEventAdsRevenue(float value, int platformId, String adFormat, String networkName, int precisionType) {
        Bundle params = new Bundle();
        params.putDouble("value", value);
        params.putString("currency", "USD");
        params.putInt("platform_id", platformId);
        params.putString("ad_format", adFormat);
        params.putString("ad_source", networkName);
        params.putInt("precision_type", precisionType);
        DBTClient.getManager(FirebaseManager.class).onEventBundle("ads_revenue", params);
    }
}
