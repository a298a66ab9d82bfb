/*
 * Chooses the AppLovin ad controller for a given ad format. The default factory returns a new
 * interstitial or rewarded-video controller on every call. Any other format, such as banner or
 * MREC, makes make throw IllegalStateException, so callers keep the controller they receive.
 */
package com.facebook.biddingkitsample.adapters.applovin.controller;

import android.content.Context;

import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;

/**
 * Factory used to make the appropriate Applovin ad controllers.
 */
public abstract class ApplovinAdControllerFactory {
  public abstract BaseAdController make(
      AppLovinAdFormat adFormat,
      Context context);

  public static ApplovinAdControllerFactory getDefault() {
    return new ApplovinAdControllerFactory() {
      @Override
      public BaseAdController make(AppLovinAdFormat adFormat, Context context) {
        switch (adFormat) {
          case INTERSTITIAL:
            return new ApplovinInterstitialAdController(context);
          case REWARDED_VIDEO:
            return new ApplovinRewardedVideoAdController(context);
          default:
            throw new IllegalStateException("Ad Format not matched by Applovin controller");
        }
      }
    };
  }
}
