/*
 * Per-bid outcome callbacks, like those of InternalAuctionBidderWithNotifier but without the
 * notifier key.
 */
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

/**
 * Tells one bid's network whether it won.
 */
public interface Notifier {
    void notifyBidderWinner(String id, Waterfall waterfall);

    void notifyDisplayWinner(String id, WaterfallEntry winnerEntry);
}
