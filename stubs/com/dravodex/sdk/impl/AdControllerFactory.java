/* Stand-in for the Chartboost SDK's ad controller factory (com.dravodex.sdk copy). */
package com.dravodex.sdk.impl;

import com.dravodex.sdk.Mediation;

public final class AdControllerFactory {
    private AdControllerFactory() {
    }

    public static AdController createRewarded(Mediation mediation) {
        return new AdController();
    }
}
