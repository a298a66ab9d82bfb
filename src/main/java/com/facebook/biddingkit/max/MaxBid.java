/*
 * Holds one MAX bid: the price is set after construction, and a flag records whether that price
 * reaches a floor taken from the builder. The constructor parses the builder's floor string and
 * scales it by 100000. Placement id, payload and currency are never assigned in this class, so
 * they stay empty strings.
 */
package com.facebook.biddingkit.max;

import com.facebook.biddingkit.gen.Bid;
import com.weltaria.common.utils.TypeUtil;

public class MaxBid implements Bid{
    private static final String TAG = "MaxBid";

    private double mPriceCpmCents;
    private String mPayload = "";
    private String mPlacementId = "";
    private String mCurrency = "";
    private String mLurl = "";
    private String mNurl = "";
    private double floorPrice;
    private boolean isHigherFloorPirce;

    protected MaxBid(MaxBidder.Builder builder){
        // The floor string is parsed with TypeUtil.ObjectToDouble and scaled, so "0.5" gives 50000
        // and the default "0" gives 0.
        this.floorPrice = TypeUtil.ObjectToDouble(builder.getFloorPrice()) * 100000;
    }

    @Override
    public double getPrice() {
        return mPriceCpmCents;
    }

    public void setPrice(double price){
        this.mPriceCpmCents = price;
        // The comparison is inclusive: with a floor of 50000, a price of exactly 50000 counts as
        // higher. The flag stays false until setPrice runs.
        if (price >= floorPrice)
            this.isHigherFloorPirce = true;
        else
            this.isHigherFloorPirce = false;
    }

    @Override
    public String getBidderName() {
        return MaxBidder.NAME;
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

    public double getFloorPrice() {
        return floorPrice;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return isHigherFloorPirce;
    }
}
