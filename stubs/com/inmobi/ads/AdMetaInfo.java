/*
 * Stand-in for InMobi's ad details (com.inmobi.ads.AdMetaInfo); not the maker's code. The bid is
 * the price the run gives the network (standin.bid.inmobi).
 */
package com.inmobi.ads;

import standin.ads.StandInAds;

public class AdMetaInfo {
    static final String NETWORK = "inmobi";
    private final double bid = StandInAds.bidPrice(NETWORK);

    public double getBid() {
        return bid;
    }
}
