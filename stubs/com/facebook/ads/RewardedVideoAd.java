/*
 * Stand-in for Meta Audience Network's rewarded video (com.facebook.ads.RewardedVideoAd): reports
 * the video completed when the placeholder's video plays to the end, and closed; the rest is in
 * FullScreenAd. A bid payload gets the same placeholder.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, "Audience Network rewarded video " + placementId, true);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void shown(AdListener listener) {
    }

    @Override
    void videoEnded(AdListener listener) {
        ((RewardedVideoAdListener) listener).onRewardedVideoCompleted();
    }

    @Override
    void closed(AdListener listener) {
        ((RewardedVideoAdListener) listener).onRewardedVideoClosed();
    }

    public static class RewardedVideoLoadAdConfig {
        private RewardedVideoAdListener listener;
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private final RewardedVideoLoadAdConfig config = new RewardedVideoLoadAdConfig();

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            config.listener = listener;
            return this;
        }

        /**
         * The payload is dropped here, while Audience Network loads the ad of that bid.
         */
        public RewardedVideoAdLoadConfigBuilder withBid(String bidPayload) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return config;
        }
    }
}
