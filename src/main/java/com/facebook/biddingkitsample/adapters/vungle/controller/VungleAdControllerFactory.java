package com.facebook.biddingkitsample.adapters.vungle.controller;

import android.content.Context;

import com.facebook.biddingkit.gen.VungleAdFormat;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.jh.config.DAUBiddingConfig;

/**
 * Base factory class for creating ad controllers for Vungle ads
 */
public abstract class VungleAdControllerFactory {

  /**
   * Call to create a controller for the provided ad type
   */
  public abstract BaseAdController make(VungleAdFormat adFormat,
                                         DAUBiddingConfig bidConfig, Context ctx);

  /** Create the default version of this factory */
  public static VungleAdControllerFactory getDefault() {
    // Maps each supported format to its controller; every controller receives the same bidConfig
    // and context.
    return new VungleAdControllerFactory() {
      @Override
      public BaseAdController make(VungleAdFormat adFormat,  DAUBiddingConfig bidConfig, Context ctx) {
        switch (adFormat) {
          case BANNER:
            return new VungleBannerAdController(ctx, bidConfig);

          case INTERSTITIAL:
            return new VungleInterstitialAdController(ctx,bidConfig);

          case REWARDED_VIDEO:
            return new VungleRewardedVideoAdController(ctx, bidConfig);

          // Any format without a case here throws; getAdBidFormat in the adapter only produces the
          // three handled values.
          default:
            throw new IllegalStateException("Ad Format not matched by Facebook controller");
        }
      }
    };
  }
}
