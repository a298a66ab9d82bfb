/*
 * Wraps one string as an A/B test segment, which getSegment returns unchanged.
 */
package com.facebook.biddingkitsample.democlasses;

import com.facebook.biddingkit.abtesting.ABTestSegment;

public class ABTestSegmentImpl implements ABTestSegment {
    String mValue;

    public ABTestSegmentImpl(String value) {
        this.mValue = value;
    }

    @Override
    public String getSegment() {
        return this.mValue;
    }
}
