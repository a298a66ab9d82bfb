/*
 * Part of the MAX stand-in (no counterpart in the SDK): the ads and errors that the stand-in MAX
 * network hands out. An ad is served by "AppLovin" (or the network the run names in
 * standin.network.max) with exact revenue, whose value the run gives in standin.revenue.max,
 * unless an Amazon bid attached to the request (local extra "amazon_ad_response") is worth more
 * per impression (its price / 1000): then Amazon's ad is served at that revenue, placed in the
 * Amazon slot the request names. standin.nofill.max makes every load fail with no fill.
 */
package com.applovin.mediation.ads;

import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.SDKUtilities;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import java.util.Map;

import standin.ads.StandInAds;

final class StandInMax {
    static final String NETWORK = "max";
    static final int NO_FILL = 204;

    private StandInMax() {
    }

    static boolean fills() {
        return StandInAds.fills(NETWORK);
    }

    static MaxAd ad(String adUnitId) {
        return ad(adUnitId, System.getProperty("standin.network.max", "AppLovin"), adUnitId, "exact", StandInAds.revenue(NETWORK));
    }

    /** The ad the auction gives: AppLovin's, or Amazon's when the attached Amazon bid is worth more. */
    static MaxAd ad(String adUnitId, Map<String, Object> localExtras, String slotKey) {
        Object bid = localExtras.get("amazon_ad_response");
        if (bid instanceof DTBAdResponse) {
            double revenue = Double.parseDouble(SDKUtilities.getPricePoint((DTBAdResponse) bid)) / 1000;
            if (revenue > StandInAds.revenue(NETWORK)) {
                return ad(adUnitId, "AMAZON_MARKETPLACE_NETWORK", String.valueOf(localExtras.get(slotKey)),
                        "publisher_defined", revenue);
            }
        }
        return ad(adUnitId);
    }

    private static MaxAd ad(final String adUnitId, final String network, final String placement,
                            final String precision, final double revenue) {
        return new MaxAd() {
            @Override
            public String getNetworkName() {
                return network;
            }

            @Override
            public String getNetworkPlacement() {
                return placement;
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
                return precision;
            }

            @Override
            public double getRevenue() {
                return revenue;
            }

            @Override
            public String toString() {
                return "MaxAd{stand-in, network=" + network + ", adUnitId=" + adUnitId + ", revenue=" + revenue + "}";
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
