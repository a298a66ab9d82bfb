/*
 * Each entry carries either a bid with its price in CPM cents or an error message under the
 * entry's name.
 */
package com.facebook.biddingkit.waterfall;

import com.facebook.biddingkit.gen.Bid;

/**
 * One bidder's result in a waterfall: a bid, or an error with no bid.
 */
public interface WaterfallEntry {
    Bid getBid();

    double getCPMCents();

    String getEntryName();

    String getErrorMsg();
}
