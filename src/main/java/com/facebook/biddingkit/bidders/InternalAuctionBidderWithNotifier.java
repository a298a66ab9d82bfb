/*
 * Lets an auction ask a bidder for a single bid and then report who won, with each call keyed by
 * the auction id. Every bidder shown returns null from getPayload and does nothing on either
 * notification.
 */
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import org.json.JSONObject;

/**
 * A bidder run by ABAuction: requestBid may block (ABAuction calls it on a worker thread) and
 * returns null for no bid; the notifier key is the same id requestBid was given.
 */
public interface InternalAuctionBidderWithNotifier extends BidderWithNotifier {
    Bid requestBid(String id);

    JSONObject getPayload(String id);

    void notifyBidderWinner(String id, Waterfall waterfall, String notifierKey);

    void notifyDisplayWinner(String id, WaterfallEntry winnerEntry, String notifierKey);
}
