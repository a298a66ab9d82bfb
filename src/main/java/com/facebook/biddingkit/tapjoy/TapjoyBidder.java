/*
 * Posts to the "tapjoy" bidder URL and uses NetworkBidder's request and bid handling unchanged;
 * only the bidder and network names are its own.
 */
package com.facebook.biddingkit.tapjoy;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.NetworkBidder;
import com.facebook.biddingkit.gen.TapjoyAdFormat;

/**
 * TAPJOY_BIDDER: bids on the network's bidding server with the tapjoy bidder token.
 */
public class TapjoyBidder extends NetworkBidder {
    public static final String NAME = "TAPJOY_BIDDER";

    private TapjoyBidder(Builder builder) {
        super(builder);
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    protected String getNetwork() {
        return "tapjoy";
    }

    /**
     * Adds no options; the floor is set through the inherited setFloorPrice, which returns this
     * Builder type.
     */
    public static class Builder extends NetworkBidder.Builder<Builder> {
        public Builder(String appId, String placementId, TapjoyAdFormat format, String bidToken) {
            super(appId, placementId, format, bidToken);
        }

        @Override
        public Bidder build() {
            return new TapjoyBidder(this);
        }
    }
}
