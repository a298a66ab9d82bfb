/*
 * Part of the MAX stand-in (no counterpart in the SDK): the ads and errors that the stand-in MAX
 * network hands out. Every ad is served by "AppLovin" with exact revenue, whose value the run
 * gives in standin.revenue.max; standin.nofill.max makes every load fail with no fill.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import standin.ads.StandInAds;

final class StandInMax {
    static final String NETWORK = "max";
    static final int NO_FILL = 204;

    private StandInMax() {
    }

    static boolean fills() {
        return StandInAds.fills(NETWORK);
    }

    static MaxAd ad(final String adUnitId) {
        return new MaxAd() {
            @Override
            public String getNetworkName() {
                return "AppLovin";
            }

            @Override
            public String getNetworkPlacement() {
                return adUnitId;
            }

            @Override
            public String getPlacement() {
                return "";
            }

            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public String getAdReviewCreativeId() {
                return "";
            }

            @Override
            public String getRevenuePrecision() {
                return "exact";
            }

            @Override
            public double getRevenue() {
                return StandInAds.revenue(NETWORK);
            }

            @Override
            public String toString() {
                return "MaxAd{stand-in, adUnitId=" + adUnitId + ", revenue=" + getRevenue() + "}";
            }
        };
    }

    static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }
}
