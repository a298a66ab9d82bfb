package com.facebook.biddingkit.applovin;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.NetworkBidder;
import com.facebook.biddingkit.gen.AppLovinAdFormat;

import org.json.JSONObject;

/**
 * APPLOVIN_BIDDER: bids on the network's bidding server with the applovin bidder token.
 */
public class AppLovinBidder extends NetworkBidder {
    public static final String NAME = "APPLOVIN_BIDDER";
    private final Builder mBuilder;

    private AppLovinBidder(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    protected String getNetwork() {
        return "applovin";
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
        private final AppLovinAdFormat mFormat;
        private final String mBidToken;
        private String mFloorPrice = "0";

        public Builder(String appId, String placementId, AppLovinAdFormat format, String bidToken) {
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
            return new AppLovinBidder(this);
        }
    }
}
