package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.bidbean.BidRequestBean;

/**
 * A bidder that communicates server-to-server.
 */
public interface S2SBidder extends InternalAuctionBidderWithNotifier {
    /**
     * @param  placementId the placement
     */
    void getPayload(String placementId, BidRequestBean likeRequest);

}
