/*
 * Chooses the Mintegral controller for a numeric ad type: 0 gives a banner, 1 an interstitial and
 * 4 a rewarded video controller, each built from the given config and context. Any other value
 * throws IllegalStateException. getDefault returns a new factory on each call, and that factory
 * holds no state.
 */
package com.facebook.biddingkitsample.adapters.mintegral.controller;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.jh.config.DAUBiddingConfig;

/**
 * Interface for interacting with ad controllers
 */
public abstract class MintegralAdControllerFactory {
    public abstract BaseAdController make(int AdType, DAUBiddingConfig config, Context context);

    public static MintegralAdControllerFactory getDefault() {
        return new MintegralAdControllerFactory() {
            @Override
            public BaseAdController make(int AdType, DAUBiddingConfig config, Context context) {

                switch (AdType) {
                    //Banner
                    case 0:
                        return new MintegralBannerAdController(context, config);
                    //InterstitialTypes
                    case 1:
                        return new MintegralInterstitialAdController(context, config);
                    //RewardedVideoAdData
                    case 4:
                        return new MintegralRewardedVideoAdController(context, config);

                }
                throw new IllegalStateException("Ad Format not matched by Facebook controller");
            }
        };
    }
}
