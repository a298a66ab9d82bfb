/*
 * Bids in an auction by asking a DAUBidAdapter for a price. requestBid starts the adapter's
 * preload with a one-count latch and blocks the caller until the latch opens or the global timeout
 * passes. It then wraps any positive price in an AmazonBid, which compares the price with the
 * builder's floor. build hands the Builder itself to the new bidder, so setters called afterwards
 * still affect later requests.
 */
package com.facebook.biddingkit.amazon;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.bidadapter.DAUBidAdapter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AmazonBidder implements InternalAuctionBidderWithNotifier {

    private static final String TAG = "DAU-Bidding-AmazonBidder";

    public static String NAME = "AMAZON_BIDDER";

    protected final Builder mBidderData;

    public AmazonBidder(Builder hybidBidBuilder) {
        mBidderData = hybidBidBuilder;
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    private DAUBidAdapter adapter;

    /**
     * Runs on the calling thread and can block for up to BiddingKit.getGlobalTimeoutMs()
     * milliseconds. It returns null when there is no adapter or the price is not positive.
     */
    @Override
    public Bid requestBid(String placementId) {
        BkLog.d(TAG, "requestBid start");
        //竞价失败 要设置为null
        amazonBidder = null;

        // The adapter is re-read from the builder on every request, and each call replaces the one
        // stored in the field.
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
            // The result of await is ignored, so after a timeout the adapter's current price is
            // still read. An interrupt only prints the stack trace and then continues to the price
            // check.
            bidLatch.await(BiddingKit.getGlobalTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 价格没获取到都认为是没竞价成功
        if (adapter.getBidPrice() <= 0) {
            return null;
        }

        // A new bid is built for each success. It reads the floor from the builder at this moment,
        // and the price is fetched from the adapter again for setPrice.
        amazonBidder = new AmazonBid(mBidderData);
        amazonBidder.setPrice(adapter.getBidPrice());

        BkLog.d(TAG, "requestBid retrun bid");

        return amazonBidder;
    }


    /**
     * Scans from the last character back and returns true only if every character passes
     * Character.isDigit. Null or empty gives false, "12" gives true, and "-1" or "1.5" give false.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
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
     * Holds the bid from the latest request. requestBid clears it first, so a failed request
     * leaves null here.
     */
    AmazonBid amazonBidder;


    public static class Builder{
        private Context mContext;
        private int mAdBidFormat;
        private String mUnitId;
        private BidAdListener adapterBidAdListener;
        private DAUBidAdapter dauBidAdapter;
        /**
         * Stays "0" until setFloorPrice is called.
         */
        private String floorPrice = "0";

        public Builder(Context context, String unitId, int adBidFormat, DAUBidAdapter dauBidAdapter) {
            mContext = context;
            mUnitId = unitId;
            mAdBidFormat = adBidFormat;
            this.dauBidAdapter = dauBidAdapter;
        }

        public Builder setAdListener(BidAdListener adapterBidAdListener) {
            this.adapterBidAdListener = adapterBidAdListener;
            return this;
        }

        public BidAdListener getAdapterBidAdListener() {
            return adapterBidAdListener;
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

        public DAUBidAdapter getDauBidAdapter() {
            return dauBidAdapter;
        }

        public Builder setFloorPrice(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public String getFloorPrice() {
            return floorPrice;
        }

        public Bidder build() {
            AmazonBidder hybidBidder = new AmazonBidder(this);

            return hybidBidder;
        }
    }
}
