/*
 * AppLovin ad formats, with MREC and BANNER as separate choices.
 */
package com.facebook.biddingkit.gen;

/**
 * Ad formats a bidder can bid for.
 */
public enum AppLovinAdFormat {
    BANNER, INTERSTITIAL, MREC, REWARDED_VIDEO
}
