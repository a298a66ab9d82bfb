/*
 * Maps an ad format code to a HyBid controller. Codes 0 and 3 give a banner controller, 1 an
 * interstitial and 4 a rewarded video; any other code, 2 included, throws IllegalStateException.
 * getDefault returns a new stateless factory on each call.
 */
package com.facebook.biddingkitsample.adapters.hybid.controller;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.jh.config.DAUBiddingConfig;

public abstract class HybidAdControllerFactory {

    public abstract BaseAdController make(int format, DAUBiddingConfig biddingConfig, Context context);

    public static HybidAdControllerFactory getDefault() {
        return new HybidAdControllerFactory() {
            @Override
            public BaseAdController make(int format, DAUBiddingConfig biddingConfig, Context context) {
                // Each call builds a new controller bound to the given context and config.
                switch (format) {
                    case 0:
                    case 3:
                        return new HybidBannerAdController(context, biddingConfig);
                    case 1:
                        return new HybidInterstitialAdController(context, biddingConfig);
                    case 4:
                        return new HybidVideoAdController(context, biddingConfig);
                    default:
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };
    }
}
