/*
 * Represents one waterfall entry, either a bid with its CPM or a bidder that failed with an error
 * message, and sorts entries by CPM from highest to lowest.
 */
package com.facebook.biddingkitsample.democlasses;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

public class WaterfallEntryImpl implements WaterfallEntry, Comparable<WaterfallEntryImpl> {
    private Bid mBid;
    private double mCpm;
    private String mBidderName;
    private String mBidderError;

    public WaterfallEntryImpl(Bid bid, double cpm, String bidderName) {
        this.mBid = bid;
        this.mCpm = cpm;
        this.mBidderName = bidderName;
    }

    /**
     * Error entries leave the bid null and the CPM at 0.0, so they sort after any entry with a
     * positive CPM.
     */
    public WaterfallEntryImpl(String bidderName, String bidderError) {
        this.mBidderName = bidderName;
        this.mBidderError = bidderError;
    }

    @Override
    public Bid getBid() {
        return this.mBid;
    }

    @Override
    public double getCPMCents() {
        return this.mCpm;
    }

    @Override
    public String getEntryName() {
        return this.mBidderName;
    }

    @Override
    public int compareTo(WaterfallEntryImpl o) {
        // The arguments are swapped to sort in descending order: this at 250 against o at 100
        // gives Double.compare(100, 250) = -1, so 250 comes first.
        return Double.compare(o.getCPMCents(), this.getCPMCents());
    }

    @Override
    public String getErrorMsg() {
        return this.mBidderError;
    }
}
