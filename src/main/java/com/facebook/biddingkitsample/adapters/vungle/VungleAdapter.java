/*
 * Sets up one ad slot for Vungle bidding. setConfig reads the app and placement ids, picks an ad
 * format from the slot type, starts SDK initialization and gets a matching controller from the
 * factory. prepareAuction waits on that initialization, and createAuctionBidder then builds a
 * bidder from the ids, format, floor price and a bid token. The hasPrepare flag and the one
 * pending listener are shared between the init callback and prepareAuction.
 */
package com.facebook.biddingkitsample.adapters.vungle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.VungleAdFormat;
import com.facebook.biddingkit.vungle.bidder.VungleBidder;
import com.facebook.biddingkitsample.adapters.vungle.controller.VungleAdControllerFactory;
import com.jh.adapters.DAUAdsApp;
import com.jh.adapters.VungleApp;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.weltaria.common.UserAppHelper;
import com.vungle.warren.Vungle;

public class VungleAdapter extends DAUBidAdapter {
    public static final int ADPLAT_ID = 790;
    private static String TAG = "DAU-Bidding-VungleAdapter";
    private String mAppId;
    private String mPid;
    private VungleAdFormat mAdBidFormat;
    private boolean hasPrepare = false;

    public interface AuctionPrepareListener {
        void onPrepareSuccess();
    }

    private AuctionPrepareListener auctionPrepareListener;

    public VungleAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig adzConfig, DAUBiddingConfig bidConfig) {
        super.setConfig(adzConfig, bidConfig);
        this.bidConfig = bidConfig;
        setIDVals();
        mAdBidFormat = getAdBidFormat();
        initialize();

        mCurrentAdController = VungleAdControllerFactory.getDefault().make(mAdBidFormat,
                bidConfig, ctx);
        Log.d(TAG, " VungleAdapter mCurrentAdController : " + mCurrentAdController);
    }

    /**
     * Expects adIdVals as two comma-separated ids. For example, "a1,p9" stores a1 and p9 and sets
     * isCheck. "a1", and also "a1," because split drops trailing empty strings, leave both ids
     * unset. ",p9" stores both but leaves isCheck as it was, because the app id is empty.
     */
    private void setIDVals() {
        String[] ids = bidConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return;
        }
        Log.d(TAG, " setIDVals 0 : " + ids[0]);
        Log.d(TAG, " setIDVals 1 : " + ids[1]);
        mAppId = ids[0];
        mPid = ids[1];
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPid)) {
            isCheck = true;
        }
    }

    /**
     * Type 0 maps to banner, 1 to interstitial and 4 to rewarded video; any other type, such as 2,
     * keeps the rewarded video default.
     */
    private VungleAdFormat getAdBidFormat() {
        VungleAdFormat adFormat = VungleAdFormat.REWARDED_VIDEO;
        switch (bidConfig.adzType) {
            case 0:// banner
                adFormat = VungleAdFormat.BANNER;
                break;
            case 1:// int
                adFormat = VungleAdFormat.INTERSTITIAL;
                break;
            case 4:// video
                adFormat = VungleAdFormat.REWARDED_VIDEO;
                break;
        }
        return adFormat;
    }

    private void initialize() {
        Log.d(TAG, "initialize ");
        VungleApp.getInstance().initSDK(mAppId, new DAUAdsApp.onInitListener() {

            @Override
            public void onInitSucceed() {
                Log.d(TAG, "onInitSucceed ");
                hasPrepare = true;
                if (auctionPrepareListener != null) {
                    auctionPrepareListener.onPrepareSuccess();
                }
            }
        });
    }

    /**
     * If initialization has already succeeded, the listener runs at once on the caller's thread.
     * Otherwise it is stored and called from onInitSucceed, and a second call made before then
     * replaces the first listener.
     */
    public void prepareAuction(AuctionPrepareListener listener) {
        Log.d(TAG, "prepareAuction hasPrepare: " + hasPrepare);
        if (hasPrepare) {
            listener.onPrepareSuccess();
        } else {
            auctionPrepareListener = listener;
        }
    }

    @Override
    public void showAd() {
        super.showAd();
    }

    public Bidder createAuctionBidder() {
        // Clearing the pending listener means an init success that arrives after the bidder is
        // built no longer fires the earlier prepare callback.
        auctionPrepareListener = null;
        String token = Vungle.getAvailableBidTokens(UserAppHelper.curApp().getApplicationContext(), mPid, 0);
        return new VungleBidder.Builder(mAppId, mPid, mAdBidFormat)
                .setPlatformId(ADPLAT_ID)
                .setFloorPrice(bidConfig.floorPrice)
                .setToken(token)
                .setAdzType(bidConfig.adzType)
                .setZkey(adzConfig.adzCode)
                .build();
    }
}
