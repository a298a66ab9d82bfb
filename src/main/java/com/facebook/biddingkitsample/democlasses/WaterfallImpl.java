/*
 * Bids and bidder errors both become entries through the one synchronized insert(WaterfallEntry),
 * which re-sorts the whole list after each add, so entries() always returns a snapshot already in
 * price order.
 */
package com.facebook.biddingkitsample.democlasses;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Entries kept sorted by price, highest first; entries of equal price keep their order.
 */
public class WaterfallImpl implements Waterfall {
    private final List<WaterfallEntry> mEntries = new ArrayList<>();

    @Override
    public synchronized Iterable<WaterfallEntry> entries() {
        // Returns a copy taken under the lock, so a caller can iterate it while other threads
        // insert.
        return new ArrayList<>(mEntries);
    }

    @Override
    public synchronized void insert(WaterfallEntry entry) {
        mEntries.add(entry);
        // The sort is stable, so the reversed comparator still leaves equal prices in insertion
        // order; e.g. prices 50, 80, 50 inserted in that order read 80, then the first 50, then
        // the second.
        mEntries.sort(Comparator.comparingDouble(WaterfallEntry::getCPMCents).reversed());
    }

    @Override
    public void insert(Bid bid) {
        insert(new WaterfallEntryImpl(bid, bid.getPrice(), bid.getBidderName()));
    }

    @Override
    public void insert(String bidderName, String error) {
        insert(new WaterfallEntryImpl(bidderName, error));
    }

    @Override
    public Waterfall createWaterfallCopy() {
        return new WaterfallImpl();
    }
}
