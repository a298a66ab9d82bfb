/*
 * Stand-in for the Mintegral SDK's bid request (com.mbridge.msdk.mbbid.out.BidManager): the answer
 * comes a moment later on the main thread. The price bid is the run's or test's setting
 * standin.bid.mintegral (StandInAds.bidPrice); without it the network does not bid.
 */
package com.mbridge.msdk.mbbid.out;

import standin.ads.StandInAds;

public class BidManager {
    private final String unitId;
    private BidListennning listener;

    public BidManager(BannerBidRequestParams params) {
        unitId = params.unitId;
    }

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        StandInAds.later(() -> {
            double price = StandInAds.bidPrice("mintegral");
            if (Double.isNaN(price)) {
                listener.onFailed("no bid");
            } else {
                listener.onSuccessed(new BidResponsed("standin-mintegral-" + unitId, String.valueOf(price)));
            }
        });
    }
}
