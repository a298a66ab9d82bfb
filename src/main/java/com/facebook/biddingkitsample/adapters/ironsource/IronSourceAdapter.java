/*
 * Sets up IronSource demand-only bidding for one ad slot. setConfig reads the app key and
 * placement id from the config, picks interstitial or rewarded format from adzType, creates the
 * matching controller, and initializes the SDK. createAuctionBidder then builds a bidder from
 * those values plus the SDK's bidding token, so setConfig must run first.
 */
package com.facebook.biddingkitsample.adapters.ironsource;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.IronSourceAdFormat;
import com.facebook.biddingkit.ironsource.IronSourceBidder;
import com.facebook.biddingkitsample.adapters.ironsource.controller.IronSourceAdControllerFactory;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.weltaria.common.UserApp;

public class IronSourceAdapter extends DAUBidAdapter {
    private static String TAG = "DAU-Bidding-" + IronSourceAdapter.class.getSimpleName();
    public static final int ADPLAT_ID = 6744;
    private String mAppId;
    private String mPlacementId;
    private IronSourceAdFormat mAdBidFormat;

    public IronSourceAdapter(Context ctx){
        this.ctx = ctx;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig baseConfig, DAUBiddingConfig biddingConfig) {
        super.setConfig(baseConfig,biddingConfig);
        bidConfig = biddingConfig;
        setIDVals();

        // The format and controller are fixed by the first setConfig. Later calls reparse the ids
        // and reinitialize the SDK but keep the same controller.
        if(mAdBidFormat == null){
            mAdBidFormat = getAdBidFormat();
            mCurrentAdController = IronSourceAdControllerFactory.getDefault().make(mAdBidFormat, ctx);
            Log.d(TAG, " IronSourceAdapter mCurrentAdController : " + mCurrentAdController);
        }

        initialize((Activity) ctx);

    }

    private void setIDVals() {
        // Expects "appKey,placementId". split drops trailing empty parts, so "key," gives one part
        // and leaves both fields and isCheck unchanged.
        String[] value = bidConfig.adIdVals.split(",");

        if(value.length < 2){
            return;
        }

        Log.d(TAG,  " setIDVals 0 : " + value[0]);
        Log.d(TAG,  " setIDVals 1 : " + value[1]);

        mAppId = value[0];
        mPlacementId = value[1];

        // isCheck becomes true only when both parts are non-empty.
        if(!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPlacementId)){
            isCheck = true;
        }

    }

    private IronSourceAdFormat getAdBidFormat(){
        // adzType 1 maps to interstitial. Both 4 and any other value map to rewarded video.
        IronSourceAdFormat format = IronSourceAdFormat.REWARDED_VIDEO;
        switch (bidConfig.adzType) {
            case 1:
                format = IronSourceAdFormat.INTERSTITIAL;
                break;
            case 4:
                format = IronSourceAdFormat.REWARDED_VIDEO;
                break;
        }
        return format;
    }

    private void initialize(Activity activity) {
        // Both ad units are initialized whatever format was chosen.
        IronSource.initISDemandOnly(activity, mAppId, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.setConsent(true);
        IronSource.setAdaptersDebug(true);
        IntegrationHelper.validateIntegration(activity);
    }

    public Bidder createAuctionBidder(boolean testMode) {
        // The token is read on each call, so each new bidder carries the SDK's current bidding
        // data.
        String bidToken = IronSource.getISDemandOnlyBiddingData(UserApp.curApp());
        return new IronSourceBidder.Builder(mAppId, mPlacementId, mAdBidFormat, bidToken)
                .setTestMode(testMode)
                .build();
    }
}
