/*
 * Wires a Tapjoy placement into the bidding framework. setConfig parses the SDK key and placement
 * name from the config, then picks the ad format and its controller. setConectListener connects
 * the Tapjoy SDK with that key, and createAuctionBidder builds an auction bidder from the same
 * key, placement and format. setConfig must therefore run before the other two, or they work with
 * an empty key and a null placement and format.
 */
package com.facebook.biddingkitsample.adapters.tapjoy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.TapjoyAdFormat;
import com.facebook.biddingkit.tapjoy.TapjoyBidder;
import com.facebook.biddingkitsample.adapters.tapjoy.controller.TapjoyAdControllerFactory;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyAdapter extends DAUBidAdapter {

    private static String TAG = "DAU-Bidding-TapjoyAdapter";

    public static final int ADPLAT_ID = 738;

    private String TAPJOY_SDK_KEY = "";
    private String mPlacementName;
    private TapjoyAdFormat mTapjoyAdFormat;


    public TapjoyAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setConectListener(TJConnectListener listener) {
        initialize(ctx.getApplicationContext(), listener);
    }

    @Override
    public void setConfig(DAUAdzBaseConfig baseConfig, DAUBiddingConfig config) {
        super.setConfig(baseConfig, config);
        this.bidConfig = config;
        setIDVals();
        TapjoyAdFormat adBidFormat = getAdBidFormat();
        // The controller and format are fixed by the first setConfig call. Later calls with
        // another adzType re-parse the IDs but keep the first controller and format.
        if (mTapjoyAdFormat == null) {
            mCurrentAdController = TapjoyAdControllerFactory.getDefault().make(adBidFormat,
                    ctx.getApplicationContext());
            mTapjoyAdFormat = adBidFormat;
        }
    }

    private void setIDVals() {

        // Expects "key,placement": for "k,p" the key is "k" and the placement "p". "k" and "k,"
        // both split to one element because split drops trailing empties, so nothing is set. ",p"
        // sets an empty key and leaves isCheck untouched.
        String[] split = bidConfig.adIdVals.split(",");
        if (split.length < 2) {

            return;
        }

        Log.d(TAG, " setIDVals 0 : " + split[0]);
        Log.d(TAG, " setIDVals 1 : " + split[1]);

        TAPJOY_SDK_KEY = split[0];

        mPlacementName = split[1];

        if (!TextUtils.isEmpty(TAPJOY_SDK_KEY) && !TextUtils.isEmpty(mPlacementName)) {
            isCheck = true;
        }

    }

    private TapjoyAdFormat getAdBidFormat() {
        // adzType 4 and any unlisted value give rewarded video; only 1 gives interstitial.
        TapjoyAdFormat adFormat = TapjoyAdFormat.REWARDED_VIDEO;
        switch (bidConfig.adzType) {
            case 4:
                adFormat = TapjoyAdFormat.REWARDED_VIDEO;
                break;
            case 1:
                adFormat = TapjoyAdFormat.INTERSTITIAL;
                break;
        }

        return adFormat;
    }

    private void initialize(Context context, final TJConnectListener tjConnectListener) {

        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // Uses the key parsed by setIDVals, and the listener receives the connect result.
        Tapjoy.connect(context, TAPJOY_SDK_KEY, connectFlags, tjConnectListener);
        Tapjoy.setDebugEnabled(true);

    }

    public Bidder createAuctionBidder(String bidToken) {
        // A null token returns null instead of a bidder, so callers must handle a null result.
        if (bidToken == null) {
            Log.d(TAG, "Can't create bidder because Tapjoy bid token is null");
            return null;
        }
        return new TapjoyBidder.Builder(TAPJOY_SDK_KEY, mPlacementName, mTapjoyAdFormat, bidToken)
                .setFloorPrice(bidConfig.floorPrice)
                .build();
    }

}
