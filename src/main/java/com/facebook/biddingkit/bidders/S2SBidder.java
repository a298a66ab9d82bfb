package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.bidbean.BidRequestBean;

/**
 * A bidder that communicates server-to-server.
 */
public interface S2SBidder extends InternalAuctionBidderWithNotifier {
    /**
     * @param  auctionId the auction's id
     * @param  bean the request shared by the auction's bidders, which this bidder adds its part to
     */
    void getPayload(String auctionId, BidRequestBean bean);

}
