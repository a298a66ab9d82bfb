/*
 * Bids in an auction by asking a DAUBidAdapter for a price. requestBid starts the adapter's
 * preload with a one-count latch, waits until the latch opens or the global timeout passes, and
 * wraps any positive price in a HybidBid checked against the builder's floor. The Builder holds
 * the context, unit id, format, adapter and floor. The bidder keeps that same Builder, so later
 * setter calls reach later requests.
 */
package com.facebook.biddingkit.hybid;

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

public class HybidBidder implements InternalAuctionBidderWithNotifier {

    private static final String TAG = "HybidBidder";

    public static String NAME = "HYBID_BIDDER";

    protected final Builder mBidderData;

    public HybidBidder(Builder hybidBidBuilder) {
        mBidderData = hybidBidBuilder;
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    private DAUBidAdapter adapter;

    /**
     * Blocks the calling thread for up to BiddingKit.getGlobalTimeoutMs() milliseconds. It returns
     * null when the builder has no adapter or the price is zero or negative.
     */
    @Override
    public Bid requestBid(String placementId) {
        BkLog.d(TAG, "requestBid start");

        // Fetched again on each call, and the field is overwritten every time.
        adapter = mBidderData.getDauBidAdapter();
        BkLog.d(TAG, " hybid adapter " + adapter);
        if (adapter == null) {
            return null;
        }
        final CountDownLatch bidLatch = new CountDownLatch(1);
        //ad调用预加载
        adapter.preLoadAd(bidLatch);
        //需要等返回结果价格之后返回
        try {
            // Whether the latch opened or the wait timed out, the code goes on to read the price.
            // An interrupt only prints the stack trace.
            bidLatch.await(BiddingKit.getGlobalTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 价格没获取到都认为是没竞价成功
        if (adapter.getBidPrice() <= 0) {
            return null;
        }

        // The floor is read from the builder as it stands now, and the adapter is asked for the
        // price a second time for setPrice.
        hybidBid = new HybidBid(mBidderData);

        hybidBid.setPrice(adapter.getBidPrice());

        BkLog.d(TAG, "requestBid retrun bid");

        return hybidBid;
    }


    @Override
    public JSONObject getPayload(String placementId) {
        return null;
    }

    @Override
    public void notifyBidderWinner(String placementId, Waterfall waterfall, String paylode) {

    }

    @Override
    public void notifyDisplayWinner(String placementId, WaterfallEntry displayedWaterfallEntry, String win) {

    }

    /**
     * Keeps the bid from the latest successful request. A request that returns null leaves the
     * earlier bid in place.
     */
    private HybidBid hybidBid;

    public static class Builder {
        private Context mContext;
        private int mAdBidFormat;
        private String mUnitId;
        private DAUBidAdapter dauBidAdapter;

        /**
         * Defaults to "0" until setFloorPrice replaces it.
         */
        private String floorPrice = "0";

        public Builder(Context context, String unitId, int adBidFormat, DAUBidAdapter adapter) {
            mContext = context;
            mUnitId = unitId;
            mAdBidFormat = adBidFormat;
            dauBidAdapter = adapter;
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
         * The bidder stores this Builder by reference rather than copying its fields.
         */
        public Bidder build() {
            HybidBidder hybidBidder = new HybidBidder(this);

            return hybidBidder;
        }
    }
}
