/*
 * Sets up an Amazon ad source from a bidding config. setConfig first stores the config, then reads
 * the SDK key and placement name from the comma-separated adIdVals, registers with AdRegistration,
 * and records adzType as the bid format. Last, it asks the controller factory for a controller
 * matching that format. createAuctionBidder builds an AmazonBidder from the placement name, the
 * format, this adapter and the config's floor price, so it must only be called after setConfig.
 */
package com.facebook.biddingkitsample.adapters.amazon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.facebook.biddingkit.amazon.AmazonBidder;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkitsample.adapters.amazon.controller.AmazonAdControllerFactory;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;

public class AmazonAdapter extends DAUBidAdapter {

    private static String TAG = "DAU-Bidding-AmazonAdapter";

    public static final int ADPLAT_ID = 872;
    private String TAPJOY_SDK_KEY = "";

    private String mPlacementName;
    private int mAdBidFormat;

    public AmazonAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig config, DAUBiddingConfig bidConfig) {
        super.setConfig(config,bidConfig);
        this.bidConfig = bidConfig;

        setIDVals();

        // Runs after setIDVals so registration uses the parsed key. If parsing returned early, the
        // key is still the empty default.
        initialize(ctx);

        mAdBidFormat = this.bidConfig.adzType;

        // The factory returns null for ad types it does not handle, which leaves no controller for
        // that format.
        mCurrentAdController = AmazonAdControllerFactory.getDefault().make(mAdBidFormat,this.bidConfig,ctx.getApplicationContext());
    }


    private void setIDVals(){
        // Expects "sdkKey,placementName". For example, "k1,p1" gives the key "k1" and the name
        // "p1"; with fewer than two parts, nothing is assigned and isCheck is not changed.
        String[] keyStr = bidConfig.adIdVals.split(",");
        if (keyStr.length < 2)
            return;

        Log.d(TAG," setIDVals 0 : "+keyStr[0]);
        Log.d(TAG," setIDVals 1 : "+keyStr[1]);

        TAPJOY_SDK_KEY = keyStr[0];
        mPlacementName = keyStr[1];

        // isCheck is set only when both parts are non-empty, so "k1," does not pass.
        if (!TextUtils.isEmpty(TAPJOY_SDK_KEY) && !TextUtils.isEmpty(mPlacementName )) {
            isCheck = true;
        }
    }
    private void initialize(Context ctx) {
        AdRegistration.getInstance(TAPJOY_SDK_KEY, ctx);
        // Declares MRAID 1.0 through 3.0 as supported, under the SDK's custom MRAID policy.
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }

    public Bidder createAuctionBidder() {
        return new AmazonBidder.Builder(ctx, mPlacementName, mAdBidFormat,this)
                .setFloorPrice(bidConfig.floorPrice)
                .build();
    }

}
