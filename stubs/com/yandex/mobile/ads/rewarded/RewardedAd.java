/*
 * Stand-in for the Yandex rewarded ad (com.yandex.mobile.ads.rewarded.RewardedAd); not the maker's
 * code. Its video placeholder rewards when the video ends; the rest is in StandInFullScreenAd.
 */
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd<RewardedAdEventListener> {
    public RewardedAd(Context context) {
        // This Reward is empty, unlike the Yandex SDK's, which carries an amount and a type.
        super(context, "Yandex rewarded ", true, RewardedAdEventListener::onAdLoaded,
                RewardedAdEventListener::onAdFailedToLoad, RewardedAdEventListener::onAdShown,
                RewardedAdEventListener::onImpression, RewardedAdEventListener::onAdClicked,
                listener -> listener.onRewarded(new Reward()), RewardedAdEventListener::onAdDismissed);
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        listen(listener);
    }
}
