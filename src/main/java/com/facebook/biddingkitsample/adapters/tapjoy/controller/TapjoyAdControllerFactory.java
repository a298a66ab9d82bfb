package com.facebook.biddingkitsample.adapters.tapjoy.controller;

import android.content.Context;

import com.facebook.biddingkit.gen.TapjoyAdFormat;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;

/**
 * A factory class making the underlying ad controllers for Tapjoy.
 */
public abstract class TapjoyAdControllerFactory {

    /**
     * A default implementation of the Tapjoy ad controller factory.
     */
    public static TapjoyAdControllerFactory getDefault() {
        return new TapjoyAdControllerFactory() {
            @Override
            public BaseAdController make(TapjoyAdFormat adFormat, Context context) {

                // Each call builds a new controller, and context is not used. Any format other
                // than interstitial or rewarded video throws IllegalStateException, so a new
                // TapjoyAdFormat needs a case here.
                switch (adFormat) {
                    case INTERSTITIAL:
                        return new TapjoyInterstitialAdController();
                    case REWARDED_VIDEO:
                        return new TapjoyRewardedVideoAdController();
                    default:
                        throw new IllegalStateException("Ad Format not matched by Tapjoy controller");
                }
            }
        };
    }

    /**
     * Create a new ad controller for the given [adFormat] and [context].
     */
    public abstract BaseAdController make(TapjoyAdFormat adFormat, Context context);
}
