/* Stand-in for a MAX ad (com.applovin.mediation.MaxAd): what the project reads of a served ad. */
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    String getAdUnitId();

    String getAdReviewCreativeId();

    String getRevenuePrecision();

    double getRevenue();
}
