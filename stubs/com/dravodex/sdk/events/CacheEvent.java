/* Stand-in for the Chartboost SDK's CacheEvent (com.dravodex.sdk copy): the ad it concerns. */
package com.dravodex.sdk.events;

import com.dravodex.sdk.ads.Ad;

public class CacheEvent {
    public final String adID;
    public final Ad ad;

    public CacheEvent(String adID, Ad ad) {
        this.adID = adID;
        this.ad = ad;
    }
}
