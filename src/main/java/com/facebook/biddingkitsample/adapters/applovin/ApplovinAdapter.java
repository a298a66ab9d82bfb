/*
 * Bridges the bidding framework to AppLovin. The constructor starts the AppLovin SDK. setConfig
 * reads the bidding config, picks an ad format and builds the matching ad controller once.
 * createAuctionBidder then turns a bid token into an AppLovin bidder using the platform ID and
 * format that setConfig stored, so setConfig must run first or the bidder is built with a null ID
 * and format.
 */
package com.facebook.biddingkitsample.adapters.applovin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.applovin.AppLovinBidder;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.facebook.biddingkitsample.adapters.applovin.controller.ApplovinAdControllerFactory;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;

public class ApplovinAdapter extends DAUBidAdapter {

    private static String TAG = "DAU-Bidding-ApplovinAdapter";
    public static final int ADPLAT_ID = 786;
    private String mAppId;
    private String mPlatformId;
    private AppLovinAdFormat mAppLovinAdFormat;

    public ApplovinAdapter(Context context) {
        ctx = context;
        // The SDK is started with the application context, while ctx keeps the context exactly as
        // passed in.
        initialize(context.getApplicationContext());
    }

    //设置配置信息
    @Override
    public void setConfig(DAUAdzBaseConfig dauAdzBaseConfig, DAUBiddingConfig daubiddingConfig) {
        super.setConfig(dauAdzBaseConfig, daubiddingConfig);
        this.bidConfig = daubiddingConfig;

        setIDVals();
        AppLovinAdFormat adFormat = getAdBidFormat();
        // The controller and format are set only on the first call; later calls refresh bidConfig
        // and the IDs but keep the first controller. For adzType 0 or 3 the factory throws
        // IllegalStateException here, because it has no banner or MREC controller.
        if (mAppLovinAdFormat == null) {
            BaseAdController baseAdController = ApplovinAdControllerFactory.getDefault().make(adFormat,
                    ctx.getApplicationContext());
            mCurrentAdController = baseAdController;
            mAppLovinAdFormat = adFormat;
        }
    }

    //设置广告平台ID
    private void setIDVals() {
        // With fewer than two comma-separated values, such as "abc", the method returns early and
        // leaves mPlatformId and isCheck unchanged. With "a,b" both parts are only logged and the
        // platform ID is set to "Android".
        String[] values = bidConfig.adIdVals.split(",");
        if (values.length < 2) {
            return;
        }

        Log.d(TAG, " setIDVals 0 : " + values[0]);
        Log.d(TAG, " setIDVals 1 : " + values[1]);
        mPlatformId = "Android";

        if (!TextUtils.isEmpty(mPlatformId)) {
            isCheck = true;
        }

    }

    //设置广告类型
    private AppLovinAdFormat getAdBidFormat() {
        AppLovinAdFormat appLovinAdFormat;// 广告类型
        int adzType = bidConfig.adzType;
        // Maps adzType 0, 1, 3 and 4 to banner, interstitial, MREC and rewarded video; any other
        // value, such as 2, falls back to rewarded video.
        switch (adzType) {
            case 0:
                appLovinAdFormat = AppLovinAdFormat.BANNER;
                break;
            case 1:
                appLovinAdFormat = AppLovinAdFormat.INTERSTITIAL;
                break;
            case 3:
                appLovinAdFormat = AppLovinAdFormat.MREC;
                break;
            case 4:
                appLovinAdFormat = AppLovinAdFormat.REWARDED_VIDEO;
                break;
            default:
                appLovinAdFormat =  AppLovinAdFormat.REWARDED_VIDEO;
        }
        return appLovinAdFormat;
    }

    //初始化SDK
    private static void initialize(Context context) {
        AppLovinSdk.initializeSdk(context);
    }

    // 创建竞价
    public Bidder createAuctionBidder(String bidToken, Context context) {
        // A null token yields a null bidder, so callers must handle a null return.
        if (bidToken == null) {
            Log.d(TAG, "Can't create bidder because Applovin bid token is null");
            return null;
        }

        AppLovinBidder.Builder builder = new AppLovinBidder.Builder(
                context.getPackageName(), mPlatformId, mAppLovinAdFormat, bidToken);
        return builder.setFloorPrice(bidConfig.floorPrice).build();

    }
}
