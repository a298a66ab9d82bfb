package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.bidders.NetworkBidder;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import org.json.JSONObject;

/**
 * FACEBOOK_BIDDER: bids on the network's bidding server with the facebook bidder token.
 */
public class FacebookBidder extends NetworkBidder {
    public static final String NAME = "FACEBOOK_BIDDER";
    private final Builder mBuilder;

    private FacebookBidder(Builder builder) {
        mBuilder = builder;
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
    protected String getPlacementId() {
        return mBuilder.mPlacementId;
    }

    @Override
    protected String getFloorPrice() {
        return mBuilder.mFloorPrice;
    }

    @Override
    protected Bid makeBid(String placementId, String payload, double priceCpmCents, double floorCpmCents) {
        return new FacebookBid(placementId, payload, priceCpmCents, floorCpmCents, mBuilder.mDbtPlatformId);
    }

    @Override
    protected JSONObject getRequest() throws Exception {
        return new JSONObject().put("app_id", mBuilder.mAppId).put("placement_id", mBuilder.mPlacementId)
                .put("format", String.valueOf(mBuilder.mFormat)).put("bidder_token", mBuilder.mBidToken);
    }

    public static class Builder {
        private final String mAppId;
        private final String mPlacementId;
        private final FacebookAdBidFormat mFormat;
        private final String mBidToken;
        private String mFloorPrice = "0";
        private int mDbtPlatformId;

        public Builder setDbtPlatformId(int dbtPlatformId) {
            mDbtPlatformId = dbtPlatformId;
            return this;
        }

        public BidderWithNotifier buildWithNotifier() {
            return new FacebookBidder(this);
        }

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidToken) {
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
            return new FacebookBidder(this);
        }
    }
}
