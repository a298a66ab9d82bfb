/*
 * Stand-in for the AppLovin SDK's entry point (com.applovin.sdk.AppLovinSdk), written from the
 * project's calls: it initialises at once and hands out the ad service of the stand-in network.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        initializeSdk(context, null);
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        if (listener != null) {
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        }
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /** The stand-in serves the same placeholders whichever mediation provider is named. */
    public void setMediationProvider(String provider) {
    }

    /** The stand-in keeps no user data. */
    public void setUserIdentifier(String userIdentifier) {
    }
}
