/* Stand-in for the Chartboost SDK's ad controller factory. */
package com.chartboost.sdk.impl;

import com.chartboost.sdk.Mediation;

public final class AdControllerFactory {
    private AdControllerFactory() {
    }

    public static AdController createRewarded(Mediation mediation) {
        return new AdController();
    }
}
