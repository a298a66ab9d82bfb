/*
 * Stand-in for AppLovin's ad service (com.applovin.sdk.AppLovinAdService): a load answers its
 * listener on the main thread a moment later, with an ad for the zone or, when the run sets
 * standin.nofill.applovin, with a no-fill error.
 */
package com.applovin.sdk;

import standin.ads.StandInAds;

public class AppLovinAdService {
    private static final String NETWORK = "applovin";
    public static final int NO_FILL = 204;

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        StandInAds.later(() -> {
            if (StandInAds.fills(NETWORK)) {
                listener.adReceived(() -> zoneId);
            } else {
                listener.failedToReceiveAd(NO_FILL);
            }
        });
    }

    /** The bidder token; only when the run sets a bid for the network (standin.bid.applovin). */
    public String getBidToken() {
        return Double.isNaN(StandInAds.bidPrice(NETWORK)) ? null : "applovin-token-" + android.os.Process.myPid();
    }

    /** An ad won in a bid: it belongs to no zone. */
    public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
        // The token is ignored here and the ad is loaded as for an empty zone, whereas AppLovin's
        // SDK loads the ad that the token names.
        loadNextAdForZoneId("", listener);
    }
}
