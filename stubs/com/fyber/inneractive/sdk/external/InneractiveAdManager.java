/*
 * Stand-in for the Fyber (Inneractive) SDK's InneractiveAdManager: initialising is done at once.
 */
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    private static boolean initialized;

    public static void initialize(Context context, String appId) {
        initialized = true;
    }

    public static boolean wasInitialized() {
        return initialized;
    }

    /**
     * The consent is ignored here, while the Fyber SDK applies it to its requests.
     */
    public static void setGdprConsent(boolean consent) {
    }
}
