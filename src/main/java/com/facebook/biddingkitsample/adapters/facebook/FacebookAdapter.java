/*
 * Sets up Facebook Audience Network bidding for one ad slot. The constructor initialises the SDK.
 * setConfig parses the placement and app IDs from the bidding config, picks an ad format from the
 * slot type and platform ID, and makes the matching ad controller through the factory. The create
 * methods then build Facebook bidders from those IDs and that format: one for an auction, using a
 * bid token and floor price, and one standalone, using a winning bid. setConfig must run before
 * either create method, because both read the fields it fills.
 */
package com.facebook.biddingkitsample.adapters.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkitsample.adapters.facebook.controller.FacebookAdControllerFactory;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.sdk.DAUAdzManager;

public class FacebookAdapter extends DAUBidAdapter {
    private static String TAG = "DAU-Bidding-FacebookAdapter";
    public static final int ADPLAT_ID = 737;
    public static final int ADPLAT_ID2 = 854;
    private FacebookAdBidFormat mAdBidFormat;
    private int mPlatformId;

    public FacebookAdapter(Context context, int platformId) {
        this.ctx = context;
        mPlatformId = platformId;
        initialize(this.ctx.getApplicationContext());
    }

    @Override
    public void setConfig(DAUAdzBaseConfig config, DAUBiddingConfig bidConfig) {
        super.setConfig(config, bidConfig);
        this.bidConfig = bidConfig;
        setIDVals();
        FacebookAdBidFormat adFormat = getAdBidFormat();
        Log.d(TAG, " FacebookAdapter adBidFormat : " + adFormat);

        // Only the first setConfig call makes a controller and fixes the format. Later calls still
        // refresh the config and IDs but keep the earlier controller.
        if (mAdBidFormat != null) {
            return;
        }

        mCurrentAdController = FacebookAdControllerFactory.getDefault().make(adFormat, ctx);
        Log.d(TAG, " FacebookAdapter mCurrentAdController : " + mCurrentAdController);
        mAdBidFormat = adFormat;
    }

    private void setIDVals() {
        // The ID string is comma-separated and needs at least two entries; otherwise the IDs and
        // isCheck keep their old values. The first entry is the placement ID, and the app ID is
        // its text before the first underscore, so "111_222,x" gives placement "111_222" and app
        // "111".
        String[] vals = bidConfig.adIdVals.split(",");
        if (vals.length < 2) {
            return;
        }

        Log.d(TAG, " setIDVals 0 : " + vals[0]);
        mPlacementId = vals[0];
        mAppId = mPlacementId.split("_")[0];
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPlacementId)) {
            // isCheck becomes true only when both IDs are non-empty, and it is never set back to
            // false here.
            isCheck = true;
        }
    }

    private FacebookAdBidFormat getAdBidFormat() {
        // Slot type 0 gives a 50-high banner only for the two listed platform IDs, or for any ID
        // whose value divided by 100 equals one of them; 73712 matches because 73712 / 100 is 737.
        // Otherwise type 0, and any type other than 1 or 4, keeps the rewarded video default. Type
        // 1 gives an interstitial.
        FacebookAdBidFormat adFormat = FacebookAdBidFormat.REWARDED_VIDEO;
        switch (bidConfig.adzType) {
            case 0:
                if (bidConfig.platformId == ADPLAT_ID || bidConfig.platformId / 100 == ADPLAT_ID) {
                    adFormat = FacebookAdBidFormat.BANNER_HEIGHT_50;
                } else if (bidConfig.platformId == ADPLAT_ID2 || bidConfig.platformId / 100 == ADPLAT_ID2) {
                    adFormat = FacebookAdBidFormat.BANNER_HEIGHT_50;
                }
                break;

            case 1:
                adFormat = FacebookAdBidFormat.INTERSTITIAL;
                break;
            case 4:
                adFormat = FacebookAdBidFormat.REWARDED_VIDEO;
                break;
        }

        return adFormat;
    }

    /**
     * Runs from every constructor with the application context, so each new adapter initialises
     * the SDK again. It also marks the SDK build as debug.
     */
    private static void initialize(Context context) {
        AudienceNetworkAds.initialize(context);
        AdSettings.setDebugBuild(true);
    }

    public Bidder createAuctionBidder(String bidToken) {
        if (bidToken == null) {
            Log.d(TAG, "Can't create bidder because facebook bid token is null");
            return null;
        }

        // For banner slots no bidder is made once fbBannerRota is false.
        // FacebookBannerAdController sets that flag after a banner impression is logged.
        if (bidConfig.adzType == 0 && !DAUAdzManager.getInstance().fbBannerRota) {
            Log.d(TAG, "Can't create bidder because facebook banner has shown");
            return null;
        }

        Log.d(TAG, " floorPrice " + bidConfig.floorPrice);
        return new FacebookBidder.Builder(mAppId, mPlacementId, mAdBidFormat, bidToken)
                .setDbtPlatformId(mPlatformId).setFloorPrice(bidConfig.floorPrice).build();
    }

    public BidderWithNotifier createStandaloneBidder(String winningBid) {
        // Returns null for a null winning bid. Otherwise it builds a bidder with a notifier,
        // without the platform ID or floor price that auctions use.
        if (winningBid == null) {
            Log.d(TAG, "Can't create bidder because facebook bid token is null");
            return null;
        }

        return new FacebookBidder.Builder(mAppId, mPlacementId, mAdBidFormat, winningBid)
                .buildWithNotifier();
    }
}
