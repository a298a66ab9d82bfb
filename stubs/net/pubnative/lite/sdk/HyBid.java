/*
 * Stand-in for the HyBid (PubNative) SDK's HyBid class: initialising is done at once.
 */
package net.pubnative.lite.sdk;

import android.app.Application;

public class HyBid {
    private static boolean initialized;

    public static void initialize(String appToken, Application application) {
        // Both arguments are ignored, unlike in the real HyBid SDK.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
