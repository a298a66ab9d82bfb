/* Stand-in for the Chartboost SDK's rewarded ad callbacks: the full-screen ones plus the reward. */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.RewardEvent;

public interface RewardedCallback extends InterstitialCallback {
    void onRewardEarned(RewardEvent rewardEvent);
}
