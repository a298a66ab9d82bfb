/* Stand-in for the Chartboost SDK's ShowEvent (com.dravodex.sdk copy): the ad it concerns. */
package com.dravodex.sdk.events;

import com.dravodex.sdk.ads.Ad;

public class ShowEvent {
    public final String adID;
    public final Ad ad;

    public ShowEvent(String adID, Ad ad) {
        this.adID = adID;
        this.ad = ad;
    }
}
