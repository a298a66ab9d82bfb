/*
 * Names a bidder; NetworkBidder passes this name into every bid it makes.
 */
package com.facebook.biddingkit.bidders;

/**
 * A bidder taking part in an auction.
 */
public interface Bidder {
    String getBidderName();
}
