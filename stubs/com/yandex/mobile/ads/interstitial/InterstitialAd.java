/*
 * Stand-in for the Yandex interstitial (com.yandex.mobile.ads.interstitial.InterstitialAd); not
 * the maker's code. Its placeholder has no video; the rest is in StandInFullScreenAd.
 */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd<InterstitialAdEventListener> {
    public InterstitialAd(Context context) {
        // Unlike the Yandex SDK, a tap here never leaves the app, so onLeftApplication and
        // onReturnedToApplication never fire.
        super(context, "Yandex interstitial ", false, InterstitialAdEventListener::onAdLoaded,
                InterstitialAdEventListener::onAdFailedToLoad, InterstitialAdEventListener::onAdShown,
                InterstitialAdEventListener::onImpression, InterstitialAdEventListener::onAdClicked, listener -> {
                }, InterstitialAdEventListener::onAdDismissed);
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        listen(listener);
    }
}
