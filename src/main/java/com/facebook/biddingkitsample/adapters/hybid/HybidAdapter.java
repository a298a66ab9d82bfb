/*
 * Sets up bidding for one HyBid ad slot. setConfig reads the app token and zone from the
 * comma-separated ID string, starts the HyBid SDK if it is not running yet, and takes a
 * format-specific controller from the factory. createAuctionBidder then builds a bidder for that
 * zone, format and floor price, and passes this adapter to it. setConfig must run before
 * createAuctionBidder, since the bidder uses the values setConfig stores.
 */
package com.facebook.biddingkitsample.adapters.hybid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.hybid.HybidBidder;
import com.facebook.biddingkitsample.adapters.hybid.controller.HybidAdControllerFactory;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;

import net.pubnative.lite.sdk.HyBid;

public class HybidAdapter extends DAUBidAdapter {

    public static final int ADPLAT_ID = 851;
    private static String TAG = "DAU-Bidding-HybidAdapter";
    private String zoneId;
    private String appToken;
    private int mAdBidFormat;

    public HybidAdapter(Context context) {
        this.ctx = context;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig config, DAUBiddingConfig bidConfig) {
        super.setConfig(config, bidConfig);
        this.bidConfig = bidConfig;
        setIDVals();
        initialize();
        // adzType picks both the bidder format and the controller; a value the factory does not
        // map makes setConfig throw.
        mAdBidFormat = this.bidConfig.adzType;
        mCurrentAdController = HybidAdControllerFactory.getDefault().make(this.mAdBidFormat, this.bidConfig, this.ctx);
        Log.d(TAG, " HybidAdapter mCurrentAdController : " + mCurrentAdController);
    }

    private void setIDVals() {
        String[] keys = bidConfig.adIdVals.split(",");
        // With fewer than two values both IDs stay unset and isCheck is left as it was. With "a,b"
        // the token is a and the zone is b, and isCheck becomes true only if both are non-empty.
        if (keys.length < 2) {
            return;
        }
        Log.d(TAG, " setIDVals 0 : " + keys[0]);
        Log.d(TAG, " setIDVals 1 : " + keys[1]);
        this.appToken = keys[0];
        this.zoneId = keys[1];
        if (!TextUtils.isEmpty(this.appToken) && !TextUtils.isEmpty(this.zoneId)) {
            isCheck = true;
        }
    }

    /**
     * 初始化hybid
     */
    private void initialize() {
        if (!HyBid.isInitialized()) {
            Log.d(TAG, " hybid 初始化");
            // The context must be an Activity because its Application is passed in; the
            // isInitialized check skips initialization once the SDK is running.
            HyBid.initialize(this.appToken, ((Activity) ctx).getApplication());
        }
    }

    public Bidder createAuctionBidder() {
        return new HybidBidder.Builder(this.ctx, this.zoneId, this.mAdBidFormat, this)
                .setFloorPrice(this.bidConfig.floorPrice)
                .build();

    }

}
