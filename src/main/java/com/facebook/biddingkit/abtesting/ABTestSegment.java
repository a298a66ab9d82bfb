/*
 * ABAuction stores and looks up each segment's bidders under getSegment's string.
 */
package com.facebook.biddingkit.abtesting;

public interface ABTestSegment {
    String getSegment();
}
