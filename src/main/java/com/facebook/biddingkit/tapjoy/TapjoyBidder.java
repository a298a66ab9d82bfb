package com.facebook.biddingkit.tapjoy;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.NetworkBidder;
import com.facebook.biddingkit.gen.TapjoyAdFormat;

import org.json.JSONObject;

/**
 * TAPJOY_BIDDER: bids on the network's bidding server with the tapjoy bidder token.
 */
public class TapjoyBidder extends NetworkBidder {
    public static final String NAME = "TAPJOY_BIDDER";
    private final Builder mBuilder;

    private TapjoyBidder(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    protected String getNetwork() {
        return "tapjoy";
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
                .put("format", String.valueOf(mBuilder.mFormat)).put("bidder_token", mBuilder.mBidToken);
    }

    public static class Builder {
        private final String mAppId;
        private final String mPlacementId;
        private final TapjoyAdFormat mFormat;
        private final String mBidToken;
        private String mFloorPrice = "0";

        public Builder(String appId, String placementId, TapjoyAdFormat format, String bidToken) {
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
            return new TapjoyBidder(this);
        }
    }
}
