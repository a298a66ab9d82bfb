/*
 * Extends the plain network bid with the platform id given to FacebookBidder's builder, so the
 * code that loads the ad can tell which adapter the bid was asked for.
 */
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.NetworkBidder;

/**
 * A Facebook bid, with the platform id of the adapter it was asked for.
 */
public class FacebookBid extends NetworkBidder.NetworkBid {
    private final int mDbtPlatformId;

    FacebookBid(String placementId, String payload, double priceCpmCents, double floorCpmCents, int dbtPlatformId) {
        super(FacebookBidder.NAME, placementId, payload, priceCpmCents, floorCpmCents);
        mDbtPlatformId = dbtPlatformId;
    }

    public int getDbtPlatformId() {
        return mDbtPlatformId;
    }
}
