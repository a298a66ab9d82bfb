/*
 * Formats given to TapjoyBidder.Builder and sent by name as "format".
 */
package com.facebook.biddingkit.gen;

/**
 * Ad formats a bidder can bid for.
 */
public enum TapjoyAdFormat {
    INTERSTITIAL, REWARDED_VIDEO
}
