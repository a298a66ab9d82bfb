/*
 * Stand-in for MAX's interstitial (com.applovin.mediation.ads.MaxInterstitialAd); the shared
 * behaviour is in FullScreenMaxAd.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullScreenMaxAd {
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, false);
    }

    @Override
    MaxAdListener listener() {
        return listener;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
