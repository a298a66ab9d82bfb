/*
 * Maps a numeric ad format to the matching InMobi controller: 4 gives video, 1 interstitial and 0
 * banner. Any other value throws IllegalStateException. getDefault builds a new stateless
 * anonymous factory on each call.
 */
package com.facebook.biddingkitsample.adapters.inmobi.controller;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.jh.config.DAUBiddingConfig;

public abstract class InmobiAdControllerFactory {

    public abstract BaseAdController make(int bidFormat, DAUBiddingConfig biddingConfig, Context context);

    public static InmobiAdControllerFactory getDefault() {
        return new InmobiAdControllerFactory() {
            @Override
            public BaseAdController make(int bidFormat, DAUBiddingConfig biddingConfig, Context context) {
                switch (bidFormat) {
                    case 4:
                        return new InmobiVideoAdController(context, biddingConfig);
                    case 1:
                        return new InmobiInterstitialAdController(context, biddingConfig);
                    case 0:
                        return new InmobiBannerAdController(context, biddingConfig);
                }
                // Reached only when no case matched, for example format 2.
                throw new IllegalStateException(
                        "Ad Format not matched by Facebook controller");
            }
        };
    }

}
