/*
 * Read-only view of a bid; NetworkBid is the implementation every bidder here returns.
 */
package com.facebook.biddingkit.gen;

/**
 * One bid: price in CPM cents.
 */
public interface Bid {
    double getPrice();

    String getBidderName();

    String getPlacementId();

    String getPayload();

    String getCurrency();

    boolean isHigherFloorPirce();
}
