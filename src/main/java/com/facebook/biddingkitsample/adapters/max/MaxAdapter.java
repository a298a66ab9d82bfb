/*
 * Connects the AppLovin MAX SDK to the bidding framework. setConfig reads the first ad unit id,
 * starts the SDK with the "max" mediation provider, and gets a controller for bidConfig.adzType
 * from MaxAdControllerFactory. createAuctionBidder then builds a MaxBidder for that unit and floor
 * price. The controller receives the same adPlatConfig object this class writes, so both update
 * one shared platId.
 */
package com.facebook.biddingkitsample.adapters.max;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.max.MaxBidder;
import com.facebook.biddingkitsample.adapters.max.controller.MaxAdControllerFactory;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;

public class MaxAdapter extends DAUBidAdapter {

    private static String TAG = "DAU-Bidding-MaxAdapter";

    public static final int ADPLAT_ID = 859;
    public static final int ADPLAT_ID2 = 871;

    private int mAdBidFormat;
    private int mPlatformId;
    private String mUnitid;

    public MaxAdapter(Context context, int pid) {
        super();
        ctx = context;
        mPlatformId = pid;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig config, DAUBiddingConfig biddingConfig) {
        super.setConfig(config, biddingConfig);
        bidConfig = biddingConfig;

        // bidConfig must already be assigned here because setIDVals reads adIdVals from it.
        setIDVals();

        initialize();

        mAdBidFormat = bidConfig.adzType;

        // The factory throws IllegalStateException for any adzType other than 0, 1 or 4.
        mCurrentAdController = MaxAdControllerFactory.getDefault().make(mAdBidFormat, bidConfig, adPlatConfig, ctx);
        Log.d(TAG, " MaxAdapter mCurrentAdController : " + mCurrentAdController);
    }

    private void setIDVals() {
        String val = bidConfig.adIdVals;

        // Only the first comma-separated entry is used: "abc,def" gives unit id "abc". A value
        // made only of commas splits to an empty array and leaves mUnitid unset.
        String[] temp = val.split(",");
        if (temp.length < 1) {
            return;
        }

        Log.d(TAG, " setIDVals 0 : " + temp[0]);
        mUnitid = temp[0];
        if (!TextUtils.isEmpty(mUnitid)) {
            isCheck = true;
        }
    }

    private void initialize() {
        AppLovinSdk.getInstance(ctx).setMediationProvider("max");
        AppLovinSdk.initializeSdk(ctx, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d(TAG, " onSdkInitialized ");
            }
        });
    }

    private void resetNetworkPlatform() {
        adPlatConfig.platId = ADPLAT_ID;
    }

    public Bidder createAuctionBidder() {

        // platId returns to 859 before each auction; a controller may switch it to 871 after an
        // exchange win.
        resetNetworkPlatform();

        Bidder bidder = new MaxBidder.Builder(ctx, mUnitid, mAdBidFormat, MaxAdapter.this).setFloorPrice(bidConfig.floorPrice).build();
        return bidder;
    }
}
