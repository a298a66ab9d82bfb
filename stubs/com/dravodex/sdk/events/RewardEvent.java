/* Stand-in for the Chartboost SDK's RewardEvent (com.dravodex.sdk copy): the reward the user earned. */
package com.dravodex.sdk.events;

import com.dravodex.sdk.ads.Ad;

public class RewardEvent {
    public final String adID;
    public final Ad ad;
    public final int reward;

    public RewardEvent(String adID, Ad ad, int reward) {
        this.adID = adID;
        this.ad = ad;
        this.reward = reward;
    }
}
