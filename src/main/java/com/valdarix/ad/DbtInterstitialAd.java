package com.valdarix.ad;

import android.app.Activity;

import com.jh.listenser.DAUInterstitialListener;
import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

/**
 * The game's interstitial: readiness and show go through DbtAdSdkManager, its events to the
 * listener.
 */
public class DbtInterstitialAd {

    public DbtInterstitialAd(final DbtIntersListener listener) {
        DbtAdSdkManager.getInstance().setIntersListener(new DAUInterstitialListener() {
            @Override
            public void onReceiveAdSuccess() {
                listener.onReceiveAdSuccess();
            }

            @Override
            public void onReceiveAdFailed(String error) {
                listener.onReceiveAdFailed(error);
            }

            @Override
            public void onShowAd() {
                listener.onShowAd();
            }

            @Override
            public void onClickAd() {
                listener.onClickAd();
            }

            @Override
            public void onCloseAd() {
                listener.onCloseAd();
            }
        });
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
