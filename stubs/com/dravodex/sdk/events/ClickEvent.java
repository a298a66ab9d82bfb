/* Stand-in for the Chartboost SDK's ClickEvent (com.dravodex.sdk copy). */
package com.dravodex.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class ClickEvent extends AdEvent {
    public ClickEvent(String adID, Ad ad) {
        super(adID, ad);
    }
}
