/*
 * Posts to the "facebook" bidder URL through NetworkBidder's shared request. It overrides makeBid
 * so that every bid is a FacebookBid carrying the builder's platform id.
 */
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.bidders.NetworkBidder;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

/**
 * FACEBOOK_BIDDER: bids on the network's bidding server with the facebook bidder token.
 */
public class FacebookBidder extends NetworkBidder {
    public static final String NAME = "FACEBOOK_BIDDER";

    private FacebookBidder(Builder builder) {
        super(builder);
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    protected String getNetwork() {
        return "facebook";
    }

    @Override
    protected Bid makeBid(String placementId, String payload, double priceCpmCents, double floorCpmCents) {
        // The cast holds because the constructor only accepts this class's Builder; the platform
        // id is 0 if setDbtPlatformId was never called.
        return new FacebookBid(placementId, payload, priceCpmCents, floorCpmCents, ((Builder) mBuilder).mDbtPlatformId);
    }

    public static class Builder extends NetworkBidder.Builder<Builder> {
        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidToken) {
            super(appId, placementId, format, bidToken);
        }
        private int mDbtPlatformId;

        public Builder setDbtPlatformId(int dbtPlatformId) {
            mDbtPlatformId = dbtPlatformId;
            return this;
        }

        /**
         * Same as build apart from the declared return type.
         */
        public BidderWithNotifier buildWithNotifier() {
            return new FacebookBidder(this);
        }

        @Override
        public Bidder build() {
            return new FacebookBidder(this);
        }
    }
}
