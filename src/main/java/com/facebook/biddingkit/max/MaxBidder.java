/*
 * Runs a MAX auction bid by loading an ad through the builder's DAUBidAdapter and waiting for it.
 * requestBid hands the adapter a one-count latch and blocks for up to the global BiddingKit
 * timeout. It then reads the adapter's price and wraps a positive price in a MaxBid whose floor
 * comes from the same Builder. Win and display notifications are accepted but not passed on, and
 * no payload is produced.
 */
package com.facebook.biddingkit.max;

import android.content.Context;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.jh.bidadapter.DAUBidAdapter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MaxBidder implements InternalAuctionBidderWithNotifier {

    private static final String TAG = "MaxBidder";
    public static String NAME ="MAX_BIDDER";

    protected final Builder mBidderData;

    private DAUBidAdapter adapter;

    /**
     * Holds the most recent bid this bidder returned; each successful requestBid replaces it.
     */
    MaxBid maxBid;

    public MaxBidder(Builder bidder){
        mBidderData = bidder;
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    public Bid requestBid(String token) {

        BkLog.d(TAG,"requestBid start");
        // The adapter is read again from the builder on every request rather than cached at
        // construction.
        adapter = mBidderData.getDauBidAdapter();
        BkLog.d(TAG," Max adapter "+adapter);
        if (adapter==null){
            return null;
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        adapter.preLoadAd(countDownLatch);
        try {
            // await returns once the latch reaches zero or the timeout passes, whichever comes
            // first. Its boolean result is ignored, so a timeout still goes on to the price check.
            countDownLatch.await(BiddingKit.getGlobalTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interruption is only printed, and the method carries on to read whatever price
            // the adapter has.
            e.printStackTrace();
        }

        // A zero or negative price is treated as no bid, and the caller gets null, just as it does
        // when the adapter is missing.
        if (adapter.getBidPrice()<=0){
            return null;
        }
        // The floor is read from the builder here, so setFloorPrice must be called before the
        // request for it to apply.
        maxBid = new MaxBid(mBidderData);
        maxBid.setPrice(adapter.getBidPrice());
        BkLog.d(TAG,"requestBid retrun bid");

        return maxBid;
    }

    @Override
    public JSONObject getPayload(String placementId) {
        return null;
    }

    @Override
    public void notifyBidderWinner(String placementId, Waterfall waterfall,String token) {

    }

    @Override
    public void notifyDisplayWinner(String placementId, WaterfallEntry winnerEntry,String token) {

    }

    public static class Builder {
        private Context mContext;
        private String mUnitId;
        private int mAdBidFormat;
        /**
         * With the default "0" floor, every positive price is marked as higher than the floor.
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
         * Returns the same builder so calls can be chained before build.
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
            return new MaxBidder(this);
        }

    }
}
