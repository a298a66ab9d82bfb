/*
 * Receives both bidder tokens at once, and either of them may be null.
 */
package com.facebook.biddingkitsample.adapters.base;

public interface BidTokenCallback {
    void onBidTokenReady(String applovinToken, String facebookToken);
}
