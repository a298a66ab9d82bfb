/*
 * Holds one HyBid bid result. The constructor fixes a scaled floor from the builder, and setPrice
 * stores the price while recording whether it reaches that floor, which isHigherFloorPirce
 * reports.
 */
package com.facebook.biddingkit.hybid;

import com.facebook.biddingkit.gen.Bid;
import com.weltaria.common.utils.TypeUtil;

public class HybidBid implements Bid {
    
    private static final String TAG = "HybidBid";
    private double mPriceCpmCents;
    private boolean isHigherFloorPirce; // 是否大于等于起步价
    private double floorPrice; // 入参传进来的起步价
    private String mPayload = "";
    private String mPlacementId = "";
    private String mCurrency = "";

    private String mLurl = "";
    private String mNurl = "";

    /**
     * The floor string is converted and multiplied by 100000 once here. A floor converting to 0.2
     * becomes 20000, and later builder changes do not reach this bid.
     */
    protected HybidBid(HybidBidder.Builder bidderData) {
        floorPrice = TypeUtil.ObjectToDouble(bidderData.getFloorPrice())*100000;
    }

    @Override
    public double getPrice() {
        return mPriceCpmCents;
    }

    /**
     * A price equal to the floor counts as reaching it, so 20000 against 20000 sets the flag true.
     */
    public void setPrice(double priceCpmCents) {
        this.mPriceCpmCents = priceCpmCents;
        this.isHigherFloorPirce = (priceCpmCents >= floorPrice);
    }

    @Override
    public String getBidderName() {
        return HybidBidder.NAME;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    @Override
    public String getPayload() {
        return mPayload;
    }

    @Override
    public String getCurrency() {
        return mCurrency;
    }

    /**
     * Returns the scaled floor, not the builder's original string.
     */
    public double getFloorPrice() {
        return floorPrice;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return isHigherFloorPirce;
    }
}
