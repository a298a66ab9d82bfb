/* Stand-in for Meta Audience Network's entry point (com.facebook.ads.AudienceNetworkAds): it needs no set-up. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
