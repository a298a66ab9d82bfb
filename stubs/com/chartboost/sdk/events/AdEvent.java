/* Stand-in for the Chartboost SDK's ad events: each names the ad's location. */
package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class AdEvent {
    public final String location;

    public AdEvent(String location) {
        this.location = location;
    }

    /** The rewarded ad's events (Rewarded and its controller): the location is the ad's. */
    public AdEvent(String adID, Ad ad) {
        this(ad.getLocation());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + location + ")";
    }
}
