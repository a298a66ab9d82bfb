/*
 * Stand-in for the Pangle SDK's rewarded video (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd):
 * a load answers a moment later on the main thread; show puts up the full-screen video placeholder
 * and reports shown, clicked, the reward (when the video plays to its end) and dismissed as the
 * user causes them. Its price is the run's or test's setting standin.bid.pangle; without it the ad
 * carries no price. Win and loss notices go nowhere: the stand-in network keeps no auction record.
 */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.Collections;
import java.util.Map;

import standin.ads.StandInAds;

public class PAGRewardedAd {
    private PAGRewardedAdInteractionListener listener;

    private PAGRewardedAd() {
    }

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        StandInAds.later(() -> {
            if (PAGSdk.context() == null) {
                listener.onError(-1, "sdk not initialised");
            } else if (StandInAds.fills("pangle")) {
                listener.onAdLoaded(new PAGRewardedAd());
            } else {
                listener.onError(-2, "no fill");
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PAGRewardedAdInteractionListener shown = listener;
        StandInAds.showFullScreen(activity, "Pangle rewarded video", true, new StandInAds.Events() {
            @Override
            public void onShown() {
                shown.onAdShowed();
            }

            @Override
            public void onClicked() {
                shown.onAdClicked();
            }

            @Override
            public void onVideoEnded() {
                shown.onUserEarnedReward(new PAGRewardItem());
            }

            @Override
            public void onClosed() {
                shown.onAdDismissed();
            }
        });
    }

    public Map<String, Object> getMediaExtraInfo() {
        double price = StandInAds.bidPrice("pangle");
        return Double.isNaN(price) ? null : Collections.singletonMap("price", price);
    }

    public void win(double price) {
    }

    public void loss(double price, String reason, String winner) {
    }
}
