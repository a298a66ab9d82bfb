/* Stand-in for the Chartboost SDK's RewardEvent: the reward the user earned. */
package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class RewardEvent extends AdEvent {
    public final int reward;

    public RewardEvent(String adID, Ad ad, int reward) {
        super(adID, ad);
        this.reward = reward;
    }
}
