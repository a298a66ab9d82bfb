/* Stand-in for the Chartboost SDK's DismissEvent (com.dravodex.sdk copy): the ad it concerns. */
package com.dravodex.sdk.events;

import com.dravodex.sdk.ads.Ad;

public class DismissEvent {
    public final String adID;
    public final Ad ad;

    public DismissEvent(String adID, Ad ad) {
        this.adID = adID;
        this.ad = ad;
    }
}
