/*
 * Stand-in for the Vungle SDK's banner API (com.vungle.warren.Banners); not the maker's code.
 * A banner plays when an ad for it could (see Vungle.canPlayAd) and is a solid placeholder view.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public class Banners {
    public static boolean canPlayAd(String placementId, String adMarkup, AdConfig.AdSize size) {
        // size is ignored here; only Vungle.canPlayAd decides.
        return Vungle.canPlayAd(placementId, adMarkup);
    }

    /** Null when no banner can play; the callback then hears the error. */
    public static VungleBanner getBanner(String placementId, String adMarkup, BannerAdConfig config,
                                         PlayAdCallback callback) {
        if (!canPlayAd(placementId, adMarkup, null)) {
            callback.onError(placementId, new VungleException("Ad not ready"));
            return null;
        }
        return new VungleBanner(Vungle.context(), placementId, callback);
    }
}
