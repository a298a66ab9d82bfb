/*
 * Holds a Vungle bidder's request settings in a Builder and turns them into request data for an
 * auction. The bidder keeps a reference to the Builder itself, not a copy, so setter calls made on
 * the Builder after build still change what later payloads contain. When getPayload(auctionId,
 * bean) runs, it stores the auction id on that shared Builder and hands the Builder to
 * VungleBidderPayloadBuilder, which writes into the caller's BidRequestBean. setRemoteFloorPrice
 * publishes the Builder's floor price into a RemoteBidder.Builder's floor-price map, keyed by
 * platform id.
 */
package com.facebook.biddingkit.vungle.bidder;

import com.facebook.biddingkit.bidbean.BidRequestBean;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.S2SBidder;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.VungleAdFormat;
import com.facebook.biddingkit.remote.RemoteBidder;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import org.json.JSONObject;

/**
 * <p>S2SBidder for Vungle.
 */
public class VungleBidder implements S2SBidder {

    public static final String NAME = "VUNGLE_BIDDER";
    private static final String TAG = VungleBidder.class.getSimpleName();

    protected final VungleConfig mConfiguration;
    protected final Builder mBidderData;

    private VungleBidder(Builder bidderData) {
        mBidderData = bidderData;
        // The global BiddingKit configuration is read once here, when the bidder is constructed.
        mConfiguration = new VungleConfig(BiddingKit.getConfiguration());
    }

    public static class Builder {
        protected static final String IMPRESSION_ID = "Vungle Ad Impression";
        
        private String mAuctionId;
        private String mAppId;
        private String mPlacementId;
        private VungleAdFormat mAdFormat;
        
        /**
         * Kept as a string and defaulting to "0", so setRemoteFloorPrice publishes "0" if
         * setFloorPrice was never called.
         */
        private String floorPrice = "0";

        private String zkey;

        /**
         * Defaults to 0 when setAdzType is not called, and is copied as is onto the request bean
         * by the payload builder.
         */
        private int adzType;

        // 配置
        private int mPlatformId;//平台id

        //token 信息
        private String token;


        /**
         * Only app id, placement id and format are set here; platform id, token, zkey, adz type
         * and floor price stay at their defaults unless their setters are called before
         * getPayload.
         */
        public Builder(String appId, String placementId, VungleAdFormat adFormat) {
            mAppId              = appId;
            mPlacementId        = placementId;
            mAdFormat           = adFormat;
        }

        public String getToken() {
            return token;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public String getAuctionId() {
            return mAuctionId;
        }

        public void setAuctionId(String auctionId) {
            mAuctionId = auctionId;
        }

        public String getAppId() {
            return mAppId;
        }

        public void setAppId(String appId) {
            mAppId = appId;
        }

        public int getPlatformId() {
            return mPlatformId;
        }

        public Builder setPlatformId(int platformId) {
            mPlatformId = platformId;
            return this;
        }

        public String getPlacementId() {
            return mPlacementId;
        }

        public void setPlacementId(String placementId) {
            mPlacementId = placementId;
        }

        protected VungleAdFormat getAdFormat() {
            return mAdFormat;
        }

        public Builder setFloorPrice(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public String getFloorPrice() {
            return floorPrice;
        }

        public int getAdzType() {
            return adzType;
        }

        public String getZkey() {
            return zkey;
        }

        public Builder setAdzType(int adzType) {
            this.adzType = adzType;
            return this;
        }

        public Builder setZkey(String zkey) {
            this.zkey = zkey;
            return this;
        }

        public Bidder build() {
            return new VungleBidder(this);
        }
    }
    
    @Override
    public void getPayload(String auctionId, BidRequestBean bean) {
        // The auction id is written onto the shared Builder, so each call replaces the id left by
        // the previous auction.
        mBidderData.setAuctionId(auctionId);
        VungleBidderPayloadBuilder.getPayload(mBidderData, bean, System.currentTimeMillis());
    }

    public void setRemoteFloorPrice(RemoteBidder.Builder remoteBidderBuilder) {
        // The key is the platform id as text. For example, platform id 12 with floor price "1.5"
        // gives the entry "12" -> "1.5", and a platform id that was never set gives the key "0".
        remoteBidderBuilder.getFloorPriceMap().put(String.valueOf(mBidderData.getPlatformId()), mBidderData.getFloorPrice());
    }

    @Override
    public Bid requestBid(String id) {
        return null;
    }

    @Override
    public JSONObject getPayload(String id) {
        return null;
    }

    @Override
    public void notifyBidderWinner(String auctionId, Waterfall winningBid, String notifierKey) {

    }

    @Override
    public void notifyDisplayWinner(String auctionId, WaterfallEntry response, String notifierKey) {

    }

    @Override
    public String getBidderName() {
        return NAME;
    }
}
