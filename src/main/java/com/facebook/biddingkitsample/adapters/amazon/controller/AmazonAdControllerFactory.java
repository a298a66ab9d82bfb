/*
 * Chooses the Amazon ad controller for an ad type code: 0 gives a banner, 1 an interstitial and 4
 * a video controller, each built from the given context and config. getDefault creates a new
 * anonymous factory on every call.
 */
package com.facebook.biddingkitsample.adapters.amazon.controller;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.jh.config.DAUBiddingConfig;

public abstract class AmazonAdControllerFactory
{

    public abstract BaseAdController make(int mAdzType, DAUBiddingConfig bidConfig,Context ctx);
    public static AmazonAdControllerFactory getDefault(){
        return new AmazonAdControllerFactory(){

            @Override
            public BaseAdController make(int mAdzType, DAUBiddingConfig bidConfig,Context ctx) {
                BaseAdController tempAdcontroller = null;
                // Codes other than 0, 1 and 4 match no case, so make returns null.
                switch (mAdzType){
                    case 0:
                        tempAdcontroller = new AmazonBannerAdController(ctx,bidConfig);
                        break;
                    case 1:
                        tempAdcontroller = new AmazonInterstitialAdController(ctx,bidConfig);
                        break;
                    case 4:
                        tempAdcontroller = new AmazonVideoAdController(ctx,bidConfig);
                        break;
				}
                return tempAdcontroller;
            }

        };
    }
}
