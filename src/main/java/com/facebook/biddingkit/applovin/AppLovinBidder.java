/*
 * Names itself APPLOVIN_BIDDER and gives NetworkBidder the network key "applovin", along with the
 * builder's app id, placement, format and bidder token.
 */
package com.facebook.biddingkit.applovin;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.NetworkBidder;
import com.facebook.biddingkit.gen.AppLovinAdFormat;

/**
 * APPLOVIN_BIDDER: bids on the network's bidding server with the applovin bidder token.
 */
public class AppLovinBidder extends NetworkBidder {
    public static final String NAME = "APPLOVIN_BIDDER";

    /**
     * Private, so instances come only from Builder.build.
     */
    private AppLovinBidder(Builder builder) {
        super(builder);
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    protected String getNetwork() {
        return "applovin";
    }

    /**
     * Its type argument is itself, so NetworkBidder.Builder methods that return that type keep
     * returning this Builder for chaining.
     */
    public static class Builder extends NetworkBidder.Builder<Builder> {
        public Builder(String appId, String placementId, AppLovinAdFormat format, String bidToken) {
            super(appId, placementId, format, bidToken);
        }

        @Override
        public Bidder build() {
            return new AppLovinBidder(this);
        }
    }
}
