/*
 * Leaves onAuctionCompleted abstract, so each use must subclass it to handle the finished
 * waterfall.
 */
package com.facebook.biddingkitsample.democlasses;

import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.waterfall.Waterfall;

public abstract class AuctionListenerImpl implements AuctionListener {

    @Override
    public abstract void onAuctionCompleted(Waterfall waterfall);

}
