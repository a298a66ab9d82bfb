/*
 * Posts to the "ironsource" bidder URL through NetworkBidder's shared request, adding a "test"
 * flag taken from the builder.
 */
package com.facebook.biddingkit.ironsource;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.NetworkBidder;
import com.facebook.biddingkit.gen.IronSourceAdFormat;

import org.json.JSONObject;

/**
 * IRONSOURCE_BIDDER: bids on the network's bidding server with the ironsource bidder token.
 */
public class IronSourceBidder extends NetworkBidder {
    public static final String NAME = "IRONSOURCE_BIDDER";

    private IronSourceBidder(Builder builder) {
        super(builder);
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    protected String getNetwork() {
        return "ironsource";
    }

    @Override
    protected JSONObject getRequest() throws Exception {
        // The flag is always sent, false by default, so the server sees an explicit value either
        // way.
        return super.getRequest().put("test", ((Builder) mBuilder).mTestMode);
    }

    public static class Builder extends NetworkBidder.Builder<Builder> {
        public Builder(String appId, String placementId, IronSourceAdFormat format, String bidToken) {
            super(appId, placementId, format, bidToken);
        }
        /**
         * Stays false unless setTestMode is called, and only getRequest reads it.
         */
        private boolean mTestMode;

        public Builder setTestMode(boolean testMode) {
            mTestMode = testMode;
            return this;
        }

        @Override
        public Bidder build() {
            return new IronSourceBidder(this);
        }
    }
}
