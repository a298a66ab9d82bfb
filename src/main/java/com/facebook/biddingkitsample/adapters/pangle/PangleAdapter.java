/*
 * Connects the Pangle network to the bidding layer. setConfig reads the app and placement ids from
 * the config, starts SDK initialization and builds a controller for the configured ad format
 * through the factory. The adapter becomes ready (isCheck) only when both ids are set and
 * initialization has reported success, and that success may arrive later on the init callback.
 * createAuctionBidder then packs the placement id, ad format and floor price into a bidder for the
 * auction.
 */
package com.facebook.biddingkitsample.adapters.pangle;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.pangle.PangleBidder;
import com.facebook.biddingkitsample.adapters.pangle.controller.PangleAdControllerFactory;
import com.jh.adapters.AppBaseInitManager;
import com.jh.adapters.TTInitManager;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;

public class PangleAdapter extends DAUBidAdapter {
    public static final int ADPLAT_ID = 818;
    private static String TAG = "DAU-Bidding-PangleAdapter";
    private String mBidToken ;
    private int mAdBidFormat;

    public PangleAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig adzBaseConfig, DAUBiddingConfig bizConfig) {
        super.setConfig(adzBaseConfig, bizConfig);
        this.bidConfig = bizConfig;
        setIDVals();
        initialize();
        mAdBidFormat = bidConfig.adzType;
        mCurrentAdController = PangleAdControllerFactory.getDefault().make(mAdBidFormat, bidConfig,ctx);

    }
    private void setIDVals() {
        log(" setIDVals adIdVals : " + bidConfig.adIdVals );
        // Expects "appId,placementId". With fewer than two parts the ids keep their previous
        // values and readiness is not checked.
        String[] ids = bidConfig.adIdVals.split(",");
        if (ids.length<2){
            return;
        }
        mAppId = ids[0];
        mPlacementId = ids[1];
        setIsCheck();
    }

    private void setIsCheck(){
        // Called both after id parsing and from the init callback, so readiness turns true on
        // whichever of the two finishes last.
        if (!TextUtils.isEmpty(mAppId)&&!TextUtils.isEmpty(mPlacementId)&&!TextUtils.isEmpty(mBidToken)){
            isCheck = true;
        }
    }

    private void initialize() {
        TTInitManager.getInstance().initSDK(ctx, mAppId, new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log(" initialize success");
                // The token only marks that init succeeded; setIsCheck uses it as the third
                // readiness condition.
                mBidToken = "success";
                setIsCheck();
            }

            @Override
            public void onInitFail(Object err) {
                log(" initialize fail");
            }
        });
    }

    public Bidder createAuctionBidder() {
        return new PangleBidder.Builder(ctx, mPlacementId, mAdBidFormat, this)
                .setFloorPrice(bidConfig.floorPrice)
                .build();
    }

    private void log(String message) {
        if (bidConfig != null && adzConfig != null) {
            String channelName = bidConfig.platformId
                    + "("
                    + adzConfig.adzCode
                    + ")";
        }
    }

}
