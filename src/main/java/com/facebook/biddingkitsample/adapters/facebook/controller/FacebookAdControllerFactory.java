/*
 * Maps a Facebook bid format to the ad controller that loads and shows it. Banner, interstitial
 * and rewarded video each get their own controller, built from the given context.
 */
package com.facebook.biddingkitsample.adapters.facebook.controller;

import android.content.Context;

import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;

public abstract class FacebookAdControllerFactory {
    /**
     * Makes an ad controller given an ad format
     *
     * @param adBidFormat The incoming ad format
     */
    public abstract BaseAdController make(FacebookAdBidFormat adBidFormat, Context activity);

    /**
     * Gets the default Facebook ad controller factory.
     */
    public static FacebookAdControllerFactory getDefault() {
        // Each call returns a new anonymous factory that holds no state. Any format other than the
        // three handled cases throws IllegalStateException; FacebookAdapter only ever passes one
        // of those three.
        return new FacebookAdControllerFactory() {
            @Override
            public BaseAdController make(FacebookAdBidFormat adBidFormat, Context activity) {
                switch (adBidFormat) {
                    case BANNER_HEIGHT_50:
                        return new FacebookBannerAdController(activity);
                    case INTERSTITIAL:
                        return new FacebookInterstitialAdController(activity);
                    case REWARDED_VIDEO:
                        return new FacebookRewardedVideoAdController(activity);
                    default:
                        throw new IllegalStateException(
                                "Ad Format not matched by Facebook controller");
                }
            }
        };
    }
}
