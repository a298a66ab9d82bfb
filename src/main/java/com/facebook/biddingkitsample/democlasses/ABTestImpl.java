/*
 * Holds a list of A/B test segments and a separately set current segment; getCurrent returns
 * whatever setCurrent last stored, and adding segments never changes it.
 */
package com.facebook.biddingkitsample.democlasses;

import com.facebook.biddingkit.abtesting.ABTest;
import com.facebook.biddingkit.abtesting.ABTestSegment;

import java.util.ArrayList;
import java.util.List;

public class ABTestImpl implements ABTest {
    List<ABTestSegment> segments = new ArrayList<>();
    /**
     * Stays null until setCurrent is called.
     */
    private ABTestSegment currentSegment;

    public ABTestImpl() {

    }

    public void addSegment(ABTestSegment segment) {
        segments.add(segment);
    }

    @Override
    public ABTestSegment getCurrent() {
        return this.currentSegment;
    }

    public void setCurrent(ABTestSegment segment) {
        this.currentSegment = segment;
    }
}
