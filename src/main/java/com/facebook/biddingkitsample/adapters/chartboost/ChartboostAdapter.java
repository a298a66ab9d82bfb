/*
 * Configures Helium from the bidding config and supplies the auction bidder for it. setConfig must
 * run first: it parses the ids, starts Helium, sets isCheck and builds the rewarded-video
 * controller. createAuctionBidder then reads the placement and floor that setConfig stored.
 */
package com.facebook.biddingkitsample.adapters.chartboost;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.chartboost.ChartboostBidder;
import com.facebook.biddingkitsample.adapters.chartboost.controller.ChartboostRewardedVideoAdController;
import com.jh.adapters.ChartBoostInitManager;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;

/**
 * Bridges Helium rewarded video (bid platform 128) into the DAU bidding flow: adIdVals is
 * "appId,appSignature,placement"; Helium is started with the first two.
 */
public class ChartboostAdapter extends DAUBidAdapter {
    private static String TAG = "DAU-Bidding-ChartboostAdapter";
    public static final int ADPLAT_ID = 128;

    private String mAppSignature;

    public ChartboostAdapter(Context context) {
        super();
        ctx = context;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig config, DAUBiddingConfig biddingConfig) {
        super.setConfig(config, biddingConfig);
        bidConfig = biddingConfig;
        // For example, "a,b,c" sets app id a, signature b and placement c; "a,b", or any empty
        // part, returns early with isCheck unchanged and no controller.
        String[] ids = bidConfig.adIdVals.split(",");
        if (ids.length < 3 || TextUtils.isEmpty(ids[0]) || TextUtils.isEmpty(ids[1]) || TextUtils.isEmpty(ids[2])) {
            Log.d(TAG, " adIdVals incomplete: " + bidConfig.adIdVals);
            return;
        }
        mAppId = ids[0];
        mAppSignature = ids[1];
        mPlacementId = ids[2];
        isCheck = true;
        ChartBoostInitManager.getInstance().initHeliumSDK(ctx, mAppId, mAppSignature);
        ChartboostRewardedVideoAdController controller = new ChartboostRewardedVideoAdController(ctx);
        controller.setPlacementId(mPlacementId);
        mCurrentAdController = controller;
    }

    public Bidder createAuctionBidder() {
        // Each call builds a new bidder that shares this adapter and drives its preload.
        return new ChartboostBidder.Builder(mPlacementId, this).setFloorPrice(bidConfig.floorPrice).build();
    }
}
