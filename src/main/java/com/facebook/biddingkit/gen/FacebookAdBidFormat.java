/*
 * Formats given to FacebookBidder.Builder and sent by name as "format".
 */
package com.facebook.biddingkit.gen;

/**
 * Ad formats a bidder can bid for.
 */
public enum FacebookAdBidFormat {
    BANNER_HEIGHT_50, INTERSTITIAL, REWARDED_VIDEO
}
