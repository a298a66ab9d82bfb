/*
 * Stand-in for the Amazon Publisher Services (DTB) SDK's AdRegistration: registering is done at
 * once, and the network and MRAID settings change nothing in the stand-in.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    /**
     * Returns nothing; the SDK returns an AdRegistration instance.
     */
    public static void getInstance(String appKey, Context context) {
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }
}
