/*
 * Stand-in for Meta Audience Network's interstitial (com.facebook.ads.InterstitialAd): reports
 * displayed and dismissed around the placeholder; the rest is in FullScreenAd. A bid payload gets
 * the same placeholder.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    public InterstitialAd(Context context, String placementId) {
        super(context, "Audience Network interstitial " + placementId, false);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void shown(AdListener listener) {
        ((InterstitialAdListener) listener).onInterstitialDisplayed(this);
    }

    @Override
    void videoEnded(AdListener listener) {
    }

    @Override
    void closed(AdListener listener) {
        ((InterstitialAdListener) listener).onInterstitialDismissed(this);
    }

    public static class InterstitialLoadAdConfig {
        private InterstitialAdListener listener;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private final InterstitialLoadAdConfig config = new InterstitialLoadAdConfig();

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            config.listener = listener;
            return this;
        }

        /**
         * The payload is dropped here, while Audience Network loads the ad of that bid.
         */
        public InterstitialAdLoadConfigBuilder withBid(String bidPayload) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return config;
        }
    }
}
