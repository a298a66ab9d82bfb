/* Stand-in for the Chartboost SDK's ShowEvent (com.dravodex.sdk copy). */
package com.dravodex.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class ShowEvent extends AdEvent {
    public ShowEvent(String adID, Ad ad) {
        super(adID, ad);
    }
}
