/*
 * Stand-in for Google Mobile Ads' rewarded interstitial (com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd): load answers the
 * callback on the main thread a moment later; the rest is in StandInFullScreenAd.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

import standin.ads.StandInAds;

public class RewardedInterstitialAd extends StandInFullScreenAd {
    private RewardedInterstitialAd(String adUnitId) {
        super(adUnitId, "AdMob rewarded interstitial");
    }

    /** A null callback (after the app dropped its request) gets no answer. */
    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedInterstitialAdLoadCallback callback) {
        StandInAds.later(() -> {
            if (callback == null) {
                return;
            }
            if (fills()) {
                callback.onAdLoaded(new RewardedInterstitialAd(adUnitId));
            } else {
                callback.onAdFailedToLoad(noFill());
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showAd(activity, listener);
    }
}
