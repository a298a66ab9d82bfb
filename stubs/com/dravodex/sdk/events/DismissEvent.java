/* Stand-in for the Chartboost SDK's DismissEvent (com.dravodex.sdk copy). */
package com.dravodex.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class DismissEvent extends AdEvent {
    public DismissEvent(String adID, Ad ad) {
        super(adID, ad);
    }
}
