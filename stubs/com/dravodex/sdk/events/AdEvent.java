/* Stand-in for the Chartboost SDK's ad events (com.dravodex.sdk copy): each names the ad it concerns. */
package com.dravodex.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class AdEvent {
    public final String adID;
    public final Ad ad;

    public AdEvent(String adID, Ad ad) {
        this.adID = adID;
        this.ad = ad;
    }
}
