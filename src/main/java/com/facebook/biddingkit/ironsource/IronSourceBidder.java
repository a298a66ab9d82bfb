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
    private final Builder mBuilder;

    private IronSourceBidder(Builder builder) {
        mBuilder = builder;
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
    protected String getPlacementId() {
        return mBuilder.mPlacementId;
    }

    @Override
    protected String getFloorPrice() {
        return mBuilder.mFloorPrice;
    }

    @Override
    protected JSONObject getRequest() throws Exception {
        return new JSONObject().put("app_id", mBuilder.mAppId).put("placement_id", mBuilder.mPlacementId)
                .put("format", String.valueOf(mBuilder.mFormat)).put("bidder_token", mBuilder.mBidToken)
                .put("test", mBuilder.mTestMode);
    }

    public static class Builder {
        private final String mAppId;
        private final String mPlacementId;
        private final IronSourceAdFormat mFormat;
        private final String mBidToken;
        private String mFloorPrice = "0";
        private boolean mTestMode;

        public Builder setTestMode(boolean testMode) {
            mTestMode = testMode;
            return this;
        }

        public Builder(String appId, String placementId, IronSourceAdFormat format, String bidToken) {
            mAppId = appId;
            mPlacementId = placementId;
            mFormat = format;
            mBidToken = bidToken;
        }

        public Builder setFloorPrice(String floorPrice) {
            mFloorPrice = floorPrice;
            return this;
        }

        public Bidder build() {
            return new IronSourceBidder(this);
        }
    }
}
