/*
 * Represents one Mintegral bid: a price set after construction and whether that price meets a
 * floor derived from the builder. The floor is the builder's floor string parsed and multiplied by
 * 100000. MintegralNotifier reads the flag and the floor to decide whether to report a floor loss.
 */
package com.facebook.biddingkit.mintegral;

import com.facebook.biddingkit.gen.Bid;
import com.weltaria.common.utils.TypeUtil;

public class MintegralBid implements Bid {
    private static final String TAG = "MintegralBid";

    private double mPriceCpmCents;
    private String mPayload = "";
    private String mPlacementId = "";
    private String mCurrency = "";
    private String mLurl = "";
    private String mNurl = "";
    private double floorPrice;
    private boolean isHigherFloorPirce;

    protected MintegralBid(MintegralBidder.Builder builder){
        // For example, a floor string of "0.3" becomes 30000. This value is the one
        // MintegralNotifier passes on as the winning price when the bid falls short.
        floorPrice = TypeUtil.ObjectToDouble(builder.getFloorPrice()) * 100000;

    }

    @Override
    public double getPrice() {
        return mPriceCpmCents;
    }

    public void setPrice(double price){
        this.mPriceCpmCents = price;
        // A price equal to the floor sets the flag to true. Until setPrice is called, the flag
        // keeps its default of false.
        if (price>=floorPrice){
            this.isHigherFloorPirce = true;
        }else {
            this.isHigherFloorPirce = false;
        }
    }

    @Override
    public String getBidderName() {
        return MintegralBidder.NAME;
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

    public double getFloorPrice() {
        return floorPrice;
    }
}
