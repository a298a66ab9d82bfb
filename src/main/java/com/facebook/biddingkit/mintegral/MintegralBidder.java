/*
 * Runs Mintegral auction bids and routes their results back to the adapter. Each requestBid call
 * registers a MintegralNotifier under its token, waits on the adapter's preload for up to the
 * global timeout, and wraps a positive price in a MintegralBid. That bid is then attached to the
 * token's notifier. Later win and display calls look up the notifier by the same token, so they
 * work only for tokens that went through requestBid.
 */
package com.facebook.biddingkit.mintegral;

import android.content.Context;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.jh.bidadapter.DAUBidAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MintegralBidder implements InternalAuctionBidderWithNotifier {

    private static final String TAG = "MintegralBidder";
    public static String NAME ="MINTEGRAL_BIDDER";

    protected final Builder mBidderData;

    /**
     * The map is keyed by auction token and synchronized, because requestBid and the notify calls
     * may touch it from different threads.
     */
    private Map<String, MintegralNotifier> mMintegralNotifiers;

    private DAUBidAdapter adapter;

    MintegralBid mintegralBid=null;

    /**
     * The constructor is private, so instances come only from Builder.build.
     */
    private MintegralBidder(Builder bidder){
        mBidderData = bidder;
        this.mMintegralNotifiers = Collections.synchronizedMap(new HashMap());
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    public Bid requestBid(String token) {

        BkLog.d(TAG,"requestBid start");
        // The notifier is registered before the adapter check, so a token has a notifier even when
        // no bid is returned. Reusing a token replaces the earlier notifier.
        mMintegralNotifiers.put(token, new MintegralNotifier(mBidderData));
        adapter = mBidderData.getDauBidAdapter();
        BkLog.d(TAG," mtg adapter "+adapter);
        if (adapter==null){
            return null;
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        adapter.preLoadAd(countDownLatch);
        try {
            // The boolean from await is ignored, so a timed-out wait still goes on to read the
            // adapter's price.
            countDownLatch.await(BiddingKit.getGlobalTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A zero or negative price means no bid. In that case the token's notifier keeps a null
        // bid, so it ignores bidder-winner notices.
        if (adapter.getBidPrice()<=0){
            return null;
        }
        mintegralBid = new MintegralBid(mBidderData);
        mintegralBid.setPrice(adapter.getBidPrice());
        // The bid is attached only if the token's notifier is still in the map; otherwise the miss
        // is just logged.
        if (mMintegralNotifiers.containsKey(token)) {
            mMintegralNotifiers.get(token).setMintegralBid(mintegralBid);
        } else {
            BkLog.d(TAG, "Failed to find bidder in notifiers list");
        }
        BkLog.d(TAG,"requestBid retrun bid");

        return mintegralBid;
    }

    @Override
    public void notifyBidderWinner(String placementId, Waterfall waterfall,String token) {
        // A null waterfall is logged and dropped before any notifier lookup.
        if (waterfall==null){
            BkLog.e(TAG, "Received null waterfall to notify in bidder winner");
            return;
        }
        MintegralNotifier notifier = mMintegralNotifiers.get(token);
        if (notifier != null) {
            notifier.notifyBidderWinner(placementId, waterfall);
        } else {
            // The Throwable is created only so the log records a stack trace showing where the
            // unknown token came from.
            BkLog.e(TAG, "Mintegral Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public void notifyDisplayWinner(String placementId, WaterfallEntry winnerEntry,String token) {
        // A null entry stops here, so the notifier's own null handling is never reached from this
        // path.
        if (winnerEntry==null){
            BkLog.e(TAG, "Received null winner entry to notify in display winner");
            return;
        }
        MintegralNotifier notifier = mMintegralNotifiers.get(token);
        if (notifier != null) {
            notifier.notifyDisplayWinner(placementId, winnerEntry);
        } else {
            BkLog.e(TAG, "Mintegral Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public JSONObject getPayload(String placementId) {
        return null;
    }

    public static class Builder {
        private Context mContext;
        private String mUnitId;
        private int mAdBidFormat;
        /**
         * The default "0" floor means every positive price counts as above the floor.
         */
        private String floorPrice = "0";
        private DAUBidAdapter dauBidAdapter ;

        public Builder(Context mContext, String mUnitId, int mAdBidFormat,DAUBidAdapter dauBidAdapter) {
            this.mContext = mContext;
            this.mUnitId = mUnitId;
            this.mAdBidFormat = mAdBidFormat;
            this.dauBidAdapter = dauBidAdapter;
        }

        public String getUnitId() {
            return mUnitId;
        }

        public int getAdBidFormat() {
            return mAdBidFormat;
        }

        public Context getContext() {
            return mContext;
        }



        /**
         * Must be set before requestBid, because each MintegralBid reads the floor when it is
         * built.
         */
        public Builder setFloorPrice(String floorPrice){
            this.floorPrice = floorPrice;
            return this;
        }

        public String getFloorPrice() {
            return floorPrice;
        }


        public DAUBidAdapter getDauBidAdapter() {
            return dauBidAdapter;
        }


        public Bidder build() {
            return new MintegralBidder(this);
        }

    }
}
