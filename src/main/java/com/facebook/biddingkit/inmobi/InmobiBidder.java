/*
 * Bids in an auction through a DAUBidAdapter. requestBid triggers the adapter's preload with a
 * one-count latch and waits until the latch opens or the global timeout ends. A positive price is
 * then wrapped in an InmobiBid that checks it against the builder's floor. The Builder carries the
 * context, unit id, format, adapter and floor, and the bidder keeps that same Builder, so later
 * setter calls apply to later requests.
 */
package com.facebook.biddingkit.inmobi;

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

public class InmobiBidder implements InternalAuctionBidderWithNotifier {

    private static final String TAG = "InmobiBidder";

    public static String NAME = "INMOBI_BIDDER";

    protected final InmobiBidder.Builder mBidderData;

    public InmobiBidder(Builder hybidBidBuilder) {
        mBidderData = hybidBidBuilder;
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    private DAUBidAdapter adapter;

    /**
     * Blocks the caller for up to BiddingKit.getGlobalTimeoutMs() milliseconds. It returns null
     * without an adapter or when the price is zero or below.
     */
    @Override
    public Bid requestBid(String placementId) {
        BkLog.d(TAG, "requestBid start");

        // Re-read from the builder on every call, replacing the adapter stored in the field.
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
            // The wait outcome is not checked, so a timeout still leads to reading the price. An
            // interrupt prints the stack trace and the method carries on.
            bidLatch.await(BiddingKit.getGlobalTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 价格没获取到都认为是没竞价成功
        if (adapter.getBidPrice() <= 0) {
            return null;
        }

        // Reads the builder's floor at this moment, then asks the adapter for the price again to
        // set it.
        inmobiBid = new InmobiBid(mBidderData);
        inmobiBid.setPrice(adapter.getBidPrice());

        BkLog.d(TAG, "requestBid retrun bid");

        return inmobiBid;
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
     * Keeps the bid from the latest successful request. A request returning null does not clear
     * it.
     */
    InmobiBid inmobiBid;


    public static class Builder{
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
         * The bidder keeps a reference to this Builder, not a copy of its values.
         */
        public Bidder build() {
            InmobiBidder hybidBidder = new InmobiBidder(this);

            return hybidBidder;
        }
    }
}
