/* Stand-in for the Pangle SDK's rewarded load callbacks (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener). */
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGRewardedAd ad);
}
