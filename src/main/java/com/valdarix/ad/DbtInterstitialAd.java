package com.valdarix.ad;

import android.app.Activity;

import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

/**
 * The game's interstitial: readiness and show go through DbtAdSdkManager, its events to the
 * listener.
 */
public class DbtInterstitialAd {

    public DbtInterstitialAd(DbtIntersListener listener) {
        DbtAdSdkManager.getInstance().setIntersListener(listener);
    }

    public boolean isInterstitialReady(String place) {
        return DbtAdSdkManager.getInstance().isInterstitialReady(place);
    }

    public void showInterstitalView(Activity activity, String place) {
        DbtAdSdkManager.getInstance().showInterstitalView(activity, place);
    }

    public void destroy() {
        DbtAdSdkManager.getInstance().setIntersListener(null);
    }
}
