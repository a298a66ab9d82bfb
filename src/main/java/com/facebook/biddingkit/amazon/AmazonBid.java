/*
 * Holds one Amazon bid result. The constructor fixes a scaled floor from the builder, and setPrice
 * stores the price and records whether it meets that floor, which isHigherFloorPirce then reports.
 */
package com.facebook.biddingkit.amazon;

import com.facebook.biddingkit.gen.Bid;
import com.weltaria.common.utils.TypeUtil;

public class AmazonBid implements Bid {
    
    private static final String TAG = "AmazonBid";
    private double mPriceCpmCents;
    private boolean isHigherFloorPirce; // 是否大于等于起步价
    private double floorPrice; // 入参传进来的起步价
    private String mPayload = "";
    private String mPlacementId = "";
    private String mCurrency = "";

    /**
     * The builder's floor string is converted to a double and multiplied by 100000, so a floor
     * converting to 0.5 becomes 50000; it is read once here, so later builder changes never reach
     * this bid.
     */
    protected AmazonBid(AmazonBidder.Builder bidderData) {
        floorPrice = TypeUtil.ObjectToDouble(bidderData.getFloorPrice())*100000;
    }

    @Override
    public double getPrice() {
        return mPriceCpmCents;
    }

    /**
     * A price equal to the floor counts as meeting it, so 50000 against a floor of 50000 sets the
     * flag true.
     */
    public void setPrice(double priceCpmCents) {
        this.mPriceCpmCents = priceCpmCents;
        this.isHigherFloorPirce = (priceCpmCents >= floorPrice);
    }

    @Override
    public String getBidderName() {
        return AmazonBidder.NAME;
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

    @Override
    public boolean isHigherFloorPirce() {
        return isHigherFloorPirce;
    }

}
