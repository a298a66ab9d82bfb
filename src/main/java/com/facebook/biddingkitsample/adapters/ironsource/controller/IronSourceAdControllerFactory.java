/*
 * Maps an IronSource ad format to the controller that loads and shows that format. getDefault
 * returns a new factory on each call. Passing any format other than interstitial or rewarded video
 * makes make throw IllegalStateException.
 */
package com.facebook.biddingkitsample.adapters.ironsource.controller;

import android.content.Context;

import com.facebook.biddingkit.gen.IronSourceAdFormat;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;

public abstract class IronSourceAdControllerFactory {

    public abstract BaseAdController make(IronSourceAdFormat adBidFormat, final Context context);

    public static IronSourceAdControllerFactory getDefault() {
        return new IronSourceAdControllerFactory() {
            @Override
            public BaseAdController make(IronSourceAdFormat adBidFormat, Context context) {
                switch (adBidFormat) {
                    case INTERSTITIAL:
                        return new IronSourceInterstitialAdController();
                    case REWARDED_VIDEO:
                        return new IronSourceRewardedVideoAdController();
                }
                // Reached for any format without a case above.
                throw new IllegalStateException("Ad Format not matched by IronSource controller");
            }
        };
    }
}
