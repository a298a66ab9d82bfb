/*
 * Stand-in for the Amazon (DTB) SDK's interstitial: fetchAd() renders a won bid (non-empty bid
 * info) on the main thread a moment later, and fails on an empty one; show() puts up the
 * full-screen placeholder of standin.ads.StandInAds and reports open and impression, click (which
 * opens the ad's page) and close as the user causes them. For a DTBAdVideoListener the placeholder
 * is a video, whose end is reported as onVideoCompleted.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.text.TextUtils;

import standin.ads.StandInAds;

public class DTBAdInterstitial {
    private final Context context;
    private final DTBAdInterstitialListener listener;
    private boolean loaded;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        StandInAds.later(() -> {
            if (TextUtils.isEmpty(bidInfo)) {
                listener.onAdFailed(null);
                return;
            }
            loaded = true;
            listener.onAdLoaded(null);
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        boolean video = listener instanceof DTBAdVideoListener;
        StandInAds.showFullScreen(context, "Amazon interstitial", video, new StandInAds.Events() {
            @Override
            public void onShown() {
                listener.onAdOpen(null);
                listener.onImpressionFired(null);
            }

            @Override
            public void onClicked() {
                listener.onAdClicked(null);
                listener.onAdLeftApplication(null);
            }

            @Override
            public void onVideoEnded() {
                ((DTBAdVideoListener) listener).onVideoCompleted(null);
            }

            @Override
            public void onClosed() {
                listener.onAdClosed(null);
            }
        });
    }
}
