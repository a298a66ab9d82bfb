/*
 * The bid type RemoteBidder builds from each entry of the server's answer; it adds nothing to
 * NetworkBid except a package-private constructor.
 */
package com.facebook.biddingkit.remote;

import com.facebook.biddingkit.bidders.NetworkBidder;

/**
 * A bid won on the bidding server; the payload is the network's ad markup.
 */
public class RemoteBid extends NetworkBidder.NetworkBid {
    RemoteBid(String bidderName, String placementId, String payload, double priceCpmCents, double floorCpmCents) {
        super(bidderName, placementId, payload, priceCpmCents, floorCpmCents);
    }
}
