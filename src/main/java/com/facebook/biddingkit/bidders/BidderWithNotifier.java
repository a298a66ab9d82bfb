package com.facebook.biddingkit.bidders;

/**
 * A bidder that is told the auction's outcome.
 */
public interface BidderWithNotifier extends Bidder {
}
