/*
 * Stand-in for the Pangle SDK's interstitial (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd):
 * a load answers a moment later on the main thread; show puts up the full-screen placeholder and
 * reports shown, clicked and dismissed as the user causes them. Its price is the run's or test's
 * setting standin.bid.pangle; without it the ad carries no price. Win and loss notices go nowhere:
 * the stand-in network keeps no auction record.
 */
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.Collections;
import java.util.Map;

import standin.ads.StandInAds;

public class PAGInterstitialAd {
    private PAGInterstitialAdInteractionListener listener;

    private PAGInterstitialAd() {
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        StandInAds.later(() -> {
            if (PAGSdk.context() == null) {
                listener.onError(-1, "sdk not initialised");
            } else if (StandInAds.fills("pangle")) {
                listener.onAdLoaded(new PAGInterstitialAd());
            } else {
                listener.onError(-2, "no fill");
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PAGInterstitialAdInteractionListener shown = listener;
        StandInAds.showFullScreen(activity, "Pangle interstitial", false, new StandInAds.Events() {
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
