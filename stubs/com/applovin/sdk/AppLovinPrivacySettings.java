/*
 * Stand-in for AppLovin's privacy settings (com.applovin.sdk.AppLovinPrivacySettings): keeps the
 * consent the app sets for the rest of the process.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static Boolean userConsent;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        userConsent = hasUserConsent;
    }

    public static boolean hasUserConsent(Context context) {
        return Boolean.TRUE.equals(userConsent);
    }

    public static boolean isUserConsentSet(Context context) {
        return userConsent != null;
    }
}
