/*
 * Collects an auction's per-bidder results, either as bids or as bidder-name and error pairs, and
 * makes fresh empty copies so each round starts from nothing.
 */
package com.facebook.biddingkit.waterfall;

import com.facebook.biddingkit.gen.Bid;

/**
 * An auction's result: one entry per bidder, highest price first.
 */
public interface Waterfall {
    Iterable<WaterfallEntry> entries();

    void insert(WaterfallEntry entry);

    void insert(Bid bid);

    void insert(String bidderName, String error);

    /** A new, empty waterfall of the same kind, for one round of an auction. */
    Waterfall createWaterfallCopy();
}
