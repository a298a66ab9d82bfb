/*
 * Runs a Pangle bid for the bidding kit by asking a DAUBidAdapter to preload an ad, waiting a
 * bounded time, and turning the adapter's price into a PangleBid. Each requestBid call registers a
 * PangleNotifier keyed by the request id and hands it the bid. The winner callbacks later look
 * that notifier up and forward to it. The Builder carries the context, unit id, format, optional
 * floor price and adapter that the bidder, its bids and its notifiers all read.
 */
package com.facebook.biddingkit.pangle;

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

public class PangleBidder implements InternalAuctionBidderWithNotifier {

    public static String NAME = "PANGLE_BIDDER";
    private static final String TAG = PangleBidder.class.getSimpleName();
    protected final Builder mBidderData;
    /**
     * Entries are added by requestBid and read by the notify methods; nothing in this class
     * removes them, so the map grows by one entry per request id.
     */
    private Map<String, PangleNotifier> mPangleNotifiers;

    /**
     * Overwritten on every priced requestBid, so it holds only the most recent bid.
     */
    PangleBid pangleBid;
    private DAUBidAdapter adapter;

    public PangleBidder(Builder builder) {
        mBidderData = builder;
        // One notifier per bid request id.
        mPangleNotifiers = Collections.synchronizedMap(new HashMap<>());
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    public Bid requestBid(String bidRequestId) {
        BkLog.d(TAG, "requestBid start");
        // Registered before any early return, so a request with no adapter or no price still has a
        // notifier whose bid stays null; notifyBidderWinner then returns without reporting.
        mPangleNotifiers.put(bidRequestId, new PangleNotifier(mBidderData));
        adapter = mBidderData.getDauBidAdapter();
        BkLog.d(TAG, " pangle adapter " + adapter);
        if (adapter == null) {
            return null;
        }
        CountDownLatch waitLoadSuc = new CountDownLatch(1);
        adapter.preLoadAd(waitLoadSuc);
        try {
            // Waits until the adapter counts the latch down or the global timeout passes; the
            // boolean result is ignored, so a timed-out load still falls through to the price
            // check below.
            waitLoadSuc.await(BiddingKit.getGlobalTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A price of zero or below means no bid enters the auction and the notifier keeps a null
        // bid.
        if (adapter.getBidPrice() <= 0) {
            return null;
        }

        pangleBid = new PangleBid(mBidderData);
        pangleBid.setPrice(adapter.getBidPrice());

        // The notifier put at the start of this call is normally found here; the else branch only
        // logs.
        if (mPangleNotifiers.containsKey(bidRequestId)) {
            mPangleNotifiers.get(bidRequestId).setPangleBid(pangleBid);
        } else {
            BkLog.d(TAG, "Failed to find bidder in notifiers list");
        }
        BkLog.d(TAG, "requestBid retrun bid");
        return pangleBid;
    }

    @Override
    public void notifyBidderWinner(String bidRequestId, Waterfall waterfall, String notifierName) {
        if (waterfall == null) {
            BkLog.e(TAG, "Received null waterfall to notify in bidder winner");
        } else {
            // The notifier is looked up by notifierName among the keys stored by requestBid under
            // request ids; when no match is found, only an error with a stack trace is logged.
            PangleNotifier notifier = mPangleNotifiers.get(notifierName);
            if (notifier != null) {
                notifier.notifyBidderWinner(bidRequestId, waterfall);
            } else {
                BkLog.e(TAG, "Pangle Bidder did not get to initialize notifier", new Throwable());
            }
        }
    }

    @Override
    public void notifyDisplayWinner(String bidRequestId, WaterfallEntry waterfallEntry, String notifierName) {
        if (waterfallEntry == null) {
            BkLog.e(TAG, "Received null winner entry to notify in display winner");
        } else {
            PangleNotifier notifier = mPangleNotifiers.get(notifierName);
            if (notifier != null) {
                notifier.notifyDisplayWinner(bidRequestId, waterfallEntry);
            } else {
                BkLog.e(TAG, "Pangle Bidder did not get to initialize notifier", new Throwable());
            }
        }
    }

    @Override
    public JSONObject getPayload(String s) {
        return null;
    }

    public static class Builder {
        private Context mContext;
        private String mUnitId;
        private int mAdBidFormat;
        private String floorPrice = "0"; // 选填

        private DAUBidAdapter dauBidAdapter;

        public Builder(Context context, String unitId, int adBidFormat, DAUBidAdapter dauBidAdapter) {
            mContext = context;
            mUnitId = unitId;
            mAdBidFormat = adBidFormat;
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

        public Builder setFloorPrice(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public String getFloorPrice() {
            return floorPrice;
        }

        public DAUBidAdapter getDauBidAdapter() {
            return dauBidAdapter;
        }

        /**
         * Each build creates a new PangleBidder sharing this builder, so the adapter and floor
         * price set here are the ones every bid and notifier from it read.
         */
        public Bidder build() {
            return new PangleBidder(this);
        }
    }
}
