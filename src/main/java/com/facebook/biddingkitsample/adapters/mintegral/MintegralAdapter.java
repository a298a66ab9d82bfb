/*
 * Sets up the Mintegral SDK for one bidding slot and supplies its auction bidder. setConfig reads
 * the app id, app key and unit id from the config, starts SDK init with the first two, and picks
 * an ad controller for the slot's ad type. createAuctionBidder then builds a bidder from the
 * stored unit id, ad type and floor price, so it relies on setConfig having run first.
 */
package com.facebook.biddingkitsample.adapters.mintegral;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.mintegral.MintegralBidder;
import com.facebook.biddingkitsample.adapters.mintegral.controller.MintegralAdControllerFactory;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MintegralAdapter extends DAUBidAdapter {
    private static String TAG = "DAU-Bidding-MintegralAdapter";
    public static final int ADPLAT_ID = 789;
    private String mAppId;
    private String mAppKey;
    private String mUnitid;
    private int mAdBidFormat;

    public MintegralAdapter(Context context) {
        this.ctx = context;
    }

    /**
     * 设置广告单元具体ID值
     *
     * @param baseConfig 广告单元ID值的配置
     */
    @Override
    public void setConfig(DAUAdzBaseConfig baseConfig, DAUBiddingConfig config) {
        super.setConfig(baseConfig, config);
        bidConfig = config;
        // setIDVals must run before initialize, which reads mAppId and mAppKey.
        setIDVals();
        initialize();
        mAdBidFormat = bidConfig.adzType;
        // The factory throws IllegalStateException for any ad type other than 0, 1 or 4.
        mCurrentAdController = MintegralAdControllerFactory.getDefault().make(mAdBidFormat, bidConfig, ctx);
        Log.d(TAG, " MintegralAdapter mCurrentAdController : " + mCurrentAdController);
    }

    private void setIDVals() {
        String[] idVals = bidConfig.adIdVals.split(",");
        // Expects "appId,appKey,unitId". String.split drops trailing empty parts, so "a,b," yields
        // only two elements, and the method returns with all three ids left unset.
        if (idVals.length < 3) // check to make sure we have enough id elements
            return;

        Log.d(TAG, " setIDVals 0 : " + idVals[0]);
        Log.d(TAG, " setIDVals 1 : " + idVals[1]);
        Log.d(TAG, " setIDVals 2 : " + idVals[2]);

        mAppId = idVals[0];
        mAppKey = idVals[1];
        mUnitid = idVals[2];
        // Three elements with one of them empty, such as "a,,c", still store the ids but leave
        // isCheck unset.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mUnitid)) {
            return;
        } else {
            isCheck = true;
        }
    }

    private void initialize() {
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> configurationMap = sdk.getMBConfigurationMap(mAppId, mAppKey);
        //step1:初始化 （游戏开发者信息需要在Mintegral平台上申请）
        sdk.init(configurationMap, ctx.getApplicationContext(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, " onInitSuccess ");
            }

            @Override
            public void onInitFail(String s) {
                Log.d(TAG, " onInitFail " + s);
            }
        });
    }

    public Bidder createAuctionBidder() {
        return new MintegralBidder.Builder(ctx, mUnitid, mAdBidFormat, this)
                .setFloorPrice(bidConfig.floorPrice)
                .build();
    }

}
