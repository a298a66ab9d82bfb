/*
 * Maps the numeric ad format from the bidding config to a new Pangle controller for banner,
 * interstitial or rewarded video.
 */
package com.facebook.biddingkitsample.adapters.pangle.controller;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.jh.config.DAUBiddingConfig;

public abstract class PangleAdControllerFactory {
    public abstract BaseAdController make(int adzType, DAUBiddingConfig bidConfig, Context context);

    public static PangleAdControllerFactory getDefault() {
        // Each getDefault call returns a new stateless factory, and each make call builds a new
        // controller.
        return new PangleAdControllerFactory() {
            @Override
            public BaseAdController make(int adzType, DAUBiddingConfig bidConfig, Context context) {
                // 0: banner, 1: interstitial, 4: rewarded video
                switch (adzType) {
                    case 0:
                        return new PangleBannerAdController(context, bidConfig);
                    case 1:
                        return new PangleInterstitialAdController(context, bidConfig);
                    case 4:
                        return new PangleRewardedVideoAdController(context, bidConfig);
                    // Any other format value throws, so the adapter's setConfig fails for
                    // unsupported ad types.
                    default:
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");

                }
            }
        };
    }

}
