/*
 * Stand-in for the HyBid (PubNative) SDK's interstitial: it reports impression, click and dismissal;
 * destroy() drops an answer still to come. The rest is in StandInFullScreenAd.
 */
package net.pubnative.lite.sdk.interstitial;

import android.content.Context;

import net.pubnative.lite.sdk.StandInFullScreenAd;

public class HyBidInterstitialAd extends StandInFullScreenAd {
    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialImpression();

        void onInterstitialDismissed();

        void onInterstitialClick();
    }

    /**
     * zoneId is ignored here, while the real HyBid SDK requests the ad for that zone.
     */
    public HyBidInterstitialAd(Context context, String zoneId, Listener listener) {
        super(context, "HyBid interstitial", false, () -> listener.onInterstitialLoaded(),
                error -> listener.onInterstitialLoadFailed(error), () -> listener.onInterstitialImpression(),
                () -> listener.onInterstitialClick(), () -> {
                }, () -> listener.onInterstitialDismissed());
    }

    public void destroy() {
        stop();
    }
}
