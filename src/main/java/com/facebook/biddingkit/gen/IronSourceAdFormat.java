/*
 * Formats given to IronSourceBidder.Builder and sent by name as "format".
 */
package com.facebook.biddingkit.gen;

/**
 * Ad formats a bidder can bid for.
 */
public enum IronSourceAdFormat {
    INTERSTITIAL, REWARDED_VIDEO
}
