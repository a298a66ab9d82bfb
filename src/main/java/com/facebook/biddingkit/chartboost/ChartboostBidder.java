/*
 * Bids for Helium by running its adapter's own preload and reading the price the adapter reports,
 * with no bidding server involved. requestBid hands a latch to the preload and waits up to the
 * global timeout for it to be counted down. It then reads getBidPrice whether or not the wait
 * finished. A positive price becomes a NetworkBid under this bidder's name and placement.
 */
package com.facebook.biddingkit.chartboost;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.NetworkBidder;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.jh.bidadapter.DAUBidAdapter;
import com.weltaria.common.utils.TypeUtil;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Chartboost (Helium) bidder: preloads through its adapter (a Helium auction) and bids the price
 * that auction won, when positive.
 */
public class ChartboostBidder implements com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier {
    private static final String TAG = "ChartboostBidder";
    public static final String NAME = "CHARTBOOST_BIDDER";
    private final Builder mBuilder;

    private ChartboostBidder(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    public Bid requestBid(String auctionId) {
        DAUBidAdapter adapter = mBuilder.mAdapter;
        // A single count, handed to the adapter's preLoadAd; only that side can release it.
        CountDownLatch latch = new CountDownLatch(1);
        adapter.preLoadAd(latch);
        try {
            // The boolean result is ignored, so a timeout and a finished preload fall through to
            // the same price check.
            latch.await(BiddingKit.getGlobalTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt also falls through to the price check below.
            BkLog.d(TAG, "wait interrupted");
        }
        // A price of zero or less means no bid.
        if (adapter.getBidPrice() <= 0) {
            return null;
        }
        // Helium's price is the CPM in dollars; bids carry CPM cents
        return new NetworkBidder.NetworkBid(NAME, mBuilder.mPlacementId, "", adapter.getBidPrice() * 100,
                TypeUtil.ObjectToDouble(mBuilder.mFloorPrice) * 100000);
    }

    @Override
    public JSONObject getPayload(String id) {
        return null;
    }

    @Override
    public void notifyBidderWinner(String id, Waterfall waterfall, String notifierKey) {
    }

    @Override
    public void notifyDisplayWinner(String id, WaterfallEntry winnerEntry, String notifierKey) {
    }

    /**
     * Holds the placement, the adapter and the floor; the floor stays "0" unless setFloorPrice is
     * called.
     */
    public static class Builder {
        private final String mPlacementId;
        private final DAUBidAdapter mAdapter;
        private String mFloorPrice = "0";

        public Builder(String placementId, DAUBidAdapter adapter) {
            mPlacementId = placementId;
            mAdapter = adapter;
        }

        public Builder setFloorPrice(String floorPrice) {
            mFloorPrice = floorPrice;
            return this;
        }

        public Bidder build() {
            return new ChartboostBidder(this);
        }
    }
}
