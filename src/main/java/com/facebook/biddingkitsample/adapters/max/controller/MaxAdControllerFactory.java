package com.facebook.biddingkitsample.adapters.max.controller;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBiddingConfig;

/**
 * Factory that produces the Ad Controller for AppLovin MAX based on Ad Format
 */
public abstract class MaxAdControllerFactory {
    /**
     * Build a new AdController for the given Ad Format
     *
     * @param adFormat 0 banner, 1 interstitial, 4 rewarded video
     * @return the matching controller
     */
    public abstract BaseAdController make(final int adFormat, DAUBiddingConfig config, DAUAdPlatDistribConfig adPlatConfig, Context ctx);

    /**
     * Get an instance of the default AdControllerFactory for AppLovin MAX
     *
     * @return the default factory
     */
    public static MaxAdControllerFactory getDefault() {
        // A new factory instance is returned on every call; it holds no state.
        return new MaxAdControllerFactory() {
            @Override
            public BaseAdController make(int adFormat, DAUBiddingConfig config, DAUAdPlatDistribConfig adPlatConfig, Context ctx) {
                // Format codes follow the adzType values: 0 banner, 1 interstitial, 4 rewarded
                // video.
                switch (adFormat) {
                    case 0:
                        return new MaxBannerAdController(ctx, config, adPlatConfig);
                    case 1:
                        return new MaxInterstitialAdController(ctx, config, adPlatConfig);
                    case 4:
                        return new MaxRewardedVideoAdController(ctx, config, adPlatConfig);
                    default:
                        // Any other format fails fast instead of returning null to the adapter.
                        throw new IllegalStateException(
                                "Ad Format not matched by Facebook controller");
                }
            }
        };
    }
}
