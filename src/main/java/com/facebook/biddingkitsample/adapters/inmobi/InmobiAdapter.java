/*
 * Binds the InMobi network into the bidding flow. setConfig reads the app and placement ids from
 * the bid config, starts the InMobi SDK with a GDPR consent object, and asks the controller
 * factory for the controller that matches the ad format. createAuctionBidder then builds an
 * InmobiBidder from the stored placement id, format and floor price, so it relies on setConfig
 * having run first. The ids, format and controller are kept in fields shared by these two steps.
 */
package com.facebook.biddingkitsample.adapters.inmobi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.inmobi.InmobiBidder;
import com.facebook.biddingkitsample.adapters.inmobi.controller.InmobiAdControllerFactory;
import com.google.ads.consent.GDPRHelper;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiAdapter extends DAUBidAdapter {
    public static final int ADPLAT_ID = 850;
    private static String TAG = "DAU-Bidding-InmobiAdapter";
    private int mAdBidFormat;
    private String mAppId;
    private String mPid;

    public InmobiAdapter(Context context) {
        ctx = context;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig daGlobalConfig, DAUBiddingConfig bidConfig) {
        super.setConfig(daGlobalConfig, bidConfig);
        this.bidConfig = bidConfig;
        // setIDVals must run before initialize, because the SDK is started with the app id that
        // setIDVals stores.
        setIDVals();
        initialize();
        // The format is stored before the factory call because the factory picks the controller
        // type from it.
        mAdBidFormat = this.bidConfig.adzType;
        mCurrentAdController = InmobiAdControllerFactory.getDefault()
                .make(mAdBidFormat, bidConfig, ctx);
        Log.d(TAG, " InmobiAdapter mCurrentAdController : " + mCurrentAdController);
    }

    private void setIDVals() {
        // Expects "appId,placementId": "123,456" gives app id "123" and placement id "456". With
        // fewer than two parts, both fields stay unset and isCheck is not raised.
        String[] pids = bidConfig.adIdVals.split(",");
        if (pids.length < 2) {
            return;
        }
        Log.d(TAG, " setIDVals 0 : " + pids[0]);
        Log.d(TAG, " setIDVals 1 : " + pids[1]);
        mAppId = pids[0];
        mPid = pids[1];

        // isCheck is raised only when both parts are non-empty. Input like ",456" leaves it
        // unchanged.
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPid)) {
            isCheck = true;
        }
    }

    private void initialize() {
        boolean isEUTraffic = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(ctx);
        boolean isEUTrafficAuth = GDPRHelper.getInstance().isAllowShowPersonalAds(ctx);

        // When the location check is false, the object stays empty. Otherwise it carries gdpr "1"
        // plus whether personal ads are allowed.
        JSONObject consentObject = new JSONObject();
        if (isEUTraffic) {
            // GDPR
            try {
                if (isEUTrafficAuth) {
                    consentObject.put("gdpr_consent_available", true);
                } else {
                    consentObject.put("gdpr_consent_available", false);
                }
                consentObject.put("gdpr", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        InMobiSdk.init(ctx, mAppId, consentObject, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (null == error) {
                    Log.d(TAG, " initialize success");
                } else {
                    Log.d(TAG, " initialize fail " + error.getMessage());
                }
            }
        });
    }

    public Bidder createAuctionBidder() {
        return new InmobiBidder.Builder(ctx, mPid, mAdBidFormat, this).setFloorPrice(bidConfig.floorPrice).build();
    }
}
