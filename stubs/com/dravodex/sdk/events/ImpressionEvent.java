/* Stand-in for the Chartboost SDK's ImpressionEvent (com.dravodex.sdk copy). */
package com.dravodex.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class ImpressionEvent extends AdEvent {
    public ImpressionEvent(String adID, Ad ad) {
        super(adID, ad);
    }
}
