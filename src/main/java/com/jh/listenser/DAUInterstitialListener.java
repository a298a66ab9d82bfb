/*
 * App-facing interstitial callbacks; unlike the adapter-level interface, none of them carries the
 * adapter.
 */
package com.jh.listenser;

/**
 * What an ad slot reports to the app (interstitial).
 */
public interface DAUInterstitialListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
