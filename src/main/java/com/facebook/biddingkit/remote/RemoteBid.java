package com.facebook.biddingkit.remote;

import com.facebook.biddingkit.gen.Bid;

/**
 * A bid won on the bidding server; the payload is the network's ad markup.
 */
public class RemoteBid implements Bid {
    private final String mBidderName;
    private final String mPlacementId;
    private final String mPayload;
    private final double mPriceCpmCents;
    private final boolean mHigherFloorPrice;

    RemoteBid(String bidderName, String placementId, String payload, double priceCpmCents, double floorCpmCents) {
        mBidderName = bidderName;
        mPlacementId = placementId;
        mPayload = payload;
        mPriceCpmCents = priceCpmCents;
        mHigherFloorPrice = priceCpmCents >= floorCpmCents;
    }

    @Override
    public double getPrice() {
        return mPriceCpmCents;
    }

    @Override
    public String getBidderName() {
        return mBidderName;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    @Override
    public String getPayload() {
        return mPayload;
    }

    @Override
    public String getCurrency() {
        return "USD";
    }

    @Override
    public boolean isHigherFloorPirce() {
        return mHigherFloorPrice;
    }
}
