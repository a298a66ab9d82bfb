/*
 * Holds one InMobi bid result. The constructor fixes a scaled floor from the builder, and setPrice
 * stores the price and records whether it reaches that floor for isHigherFloorPirce.
 */
package com.facebook.biddingkit.inmobi;

import com.facebook.biddingkit.gen.Bid;
import com.weltaria.common.utils.TypeUtil;

public class InmobiBid implements Bid {
    
    private static final String TAG = "InmobiBid";
    private double mPriceCpmCents;
    private boolean isHigherFloorPirce; // 是否大于等于起步价
    private double floorPrice; // 入参传进来的起步价
    private String mPayload = "";
    private String mPlacementId = "";
    private String mCurrency = "";

    private String mLurl = "";
    private String mNurl = "";

    /**
     * The floor string is converted and multiplied by 100000 once, so a floor converting to 1.5
     * becomes 150000. Builder changes made after this point do not affect this bid.
     */
    protected InmobiBid(InmobiBidder.Builder bidderData) {
        floorPrice = TypeUtil.ObjectToDouble(bidderData.getFloorPrice())*100000;
    }

    @Override
    public double getPrice() {
        return mPriceCpmCents;
    }

    /**
     * Prices at or above the floor set the flag, so 150000 against 150000 is true and 149999 is
     * false.
     */
    public void setPrice(double priceCpmCents) {
        this.mPriceCpmCents = priceCpmCents;
        this.isHigherFloorPirce = (priceCpmCents >= floorPrice);
    }


    @Override
    public String getBidderName() {
        return InmobiBidder.NAME;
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
     * Returns the scaled value, not the builder's string.
     */
    public double getFloorPrice() {
        return floorPrice;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return isHigherFloorPirce;
    }

}
