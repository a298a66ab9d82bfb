/*
 * ABAuction calls getCurrent at each auction start; null means no bidders run.
 */
package com.facebook.biddingkit.abtesting;

/**
 * Picks the segment whose bidders run.
 */
public interface ABTest {
    ABTestSegment getCurrent();
}
