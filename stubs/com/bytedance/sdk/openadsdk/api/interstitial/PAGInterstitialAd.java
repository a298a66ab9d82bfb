/*
 * Stand-in for the Pangle SDK's interstitial (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd):
 * show puts up the full-screen placeholder and reports shown, clicked and dismissed as the user
 * causes them; the rest is in StandInAd.
 */
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.StandInAd;

import standin.ads.StandInAds;

public class PAGInterstitialAd extends StandInAd {
    private PAGInterstitialAdInteractionListener listener;

    private PAGInterstitialAd() {
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        // The slot id and request are ignored here, unlike Pangle, which loads the ad set up for
        // the slot.
        load(PAGInterstitialAd::new, ad -> listener.onAdLoaded(ad), (code, message) -> listener.onError(code, message));
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PAGInterstitialAdInteractionListener shown = listener;
        StandInAds.showFullScreen(activity, "Pangle interstitial", false, StandInAds.events(() -> shown.onAdShowed(),
                () -> shown.onAdClicked(), () -> {
                }, () -> shown.onAdDismissed()));
    }
}
