/*
 * Stand-in for Google Mobile Ads' interstitial (com.google.android.gms.ads.interstitial.InterstitialAd): load answers the
 * callback on the main thread a moment later; the rest is in StandInFullScreenAd.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

import standin.ads.StandInAds;

public class InterstitialAd extends StandInFullScreenAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId, "AdMob interstitial");
    }

    /** A null callback (after the app dropped its request) gets no answer. */
    public static void load(Context context, final String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        StandInAds.later(() -> {
            if (callback == null) {
                return;
            }
            if (fills()) {
                callback.onAdLoaded(new InterstitialAd(adUnitId));
            } else {
                callback.onAdFailedToLoad(noFill());
            }
        });
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }
}
