/*
 * Stand-in for the Amazon (DTB) SDK's DTBAdRequest: loadAd() answers on the main thread a moment
 * later with a bid at the price the run gives in standin.bid.amazon, or with a failure when it
 * gives none (or sets standin.nofill.amazon).
 */
package com.amazon.device.ads;

import standin.ads.StandInAds;

public class DTBAdRequest {
    /**
     * Ignores the sizes, which the SDK sends in its bid request.
     */
    public void setSizes(DTBAdSize... sizes) {
    }

    public void loadAd(DTBAdCallback callback) {
        StandInAds.later(() -> {
            double price = StandInAds.bidPrice("amazon");
            if (StandInAds.fills("amazon") && !Double.isNaN(price)) {
                callback.onSuccess(new DTBAdResponse(price));
            } else {
                callback.onFailure(new AdError("NO_FILL", "no bid"));
            }
        });
    }
}
