/*
 * Stand-in for the Pangle SDK's rewarded video (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd):
 * show puts up the full-screen video placeholder and reports shown, clicked, the reward (when the
 * video plays to its end) and dismissed as the user causes them; the rest is in StandInAd.
 */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.StandInAd;

import standin.ads.StandInAds;

public class PAGRewardedAd extends StandInAd {
    private PAGRewardedAdInteractionListener listener;

    private PAGRewardedAd() {
    }

    /**
     * slotId and request are ignored here, unlike Pangle, which loads the ad of that slot.
     */
    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        load(PAGRewardedAd::new, ad -> listener.onAdLoaded(ad), (code, message) -> listener.onError(code, message));
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PAGRewardedAdInteractionListener shown = listener;
        StandInAds.showFullScreen(activity, "Pangle rewarded video", true, StandInAds.events(() -> shown.onAdShowed(),
                () -> shown.onAdClicked(), () -> shown.onUserEarnedReward(new PAGRewardItem()),
                () -> shown.onAdDismissed()));
    }
}
