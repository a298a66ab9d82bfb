/* Stand-in for the Chartboost SDK's CacheEvent (com.dravodex.sdk copy). */
package com.dravodex.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class CacheEvent extends AdEvent {
    public CacheEvent(String adID, Ad ad) {
        super(adID, ad);
    }
}
