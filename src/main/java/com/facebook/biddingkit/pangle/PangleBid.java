/*
 * Holds one Pangle bid price and decides, each time the price is set, whether it reaches a floor
 * derived from the builder's floor-price string. PangleBidder creates it after a priced auction,
 * and PangleNotifier later reads the floor flag and floor value to report a below-floor loss.
 */
package com.facebook.biddingkit.pangle;

import com.facebook.biddingkit.gen.Bid;
import com.weltaria.common.utils.TypeUtil;

public class PangleBid implements Bid {

    private static final String TAG = PangleBid.class.getSimpleName();

    /**
     * The bid amount in cents.
     */
    private double mPriceCpmCents;

    /**
     * A Pangle specific payload.
     */
    private String mPayload = "";

    /**
     * A Pangle placement ID.
     */
    private String mPlacementId = "";

    /**
     * The currency for the bid price.
     */
    private String mCurrency = "";

    /**
     * A url for loss events.
     */
    private String mLurl = "";

    /**
     * A url for winning events.
     */
    private String mNurl = "";
    private double floorPrice;
    private boolean isHigherFloorPirce;

    protected PangleBid(PangleBidder.Builder bidderData) {
        // The floor string is converted by TypeUtil.ObjectToDouble and multiplied by 100000, so a
        // floor of "0.5" is stored as 50000.0 and compared against raw bid prices in setPrice.
        this.floorPrice = TypeUtil.ObjectToDouble(bidderData.getFloorPrice()) * 100000.0;
    }


    @Override
    public double getPrice() {
        return mPriceCpmCents;
    }

    public void setPrice(double Price) {
        mPriceCpmCents = Price;
        // The flag is recomputed on every call and the comparison is inclusive: with a floor of
        // 50000.0, a price of exactly 50000.0 counts as at or above the floor.
        if (mPriceCpmCents >= floorPrice) {
            isHigherFloorPirce = true;
        } else {
            isHigherFloorPirce = false;
        }
    }

    @Override
    public String getBidderName() {
        return PangleBidder.NAME;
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
