/*
 * ABAuction calls onAuctionCompleted once per auction, on the main thread.
 */
package com.facebook.biddingkit.auction;

import com.facebook.biddingkit.waterfall.Waterfall;

public interface AuctionListener {
    void onAuctionCompleted(Waterfall waterfall);
}
