/* Stand-in for the Chartboost SDK's RewardEvent: the reward the user earned. */
package com.chartboost.sdk.events;

public class RewardEvent extends AdEvent {
    public final int reward;

    public RewardEvent(String location, int reward) {
        super(location);
        this.reward = reward;
    }
}
