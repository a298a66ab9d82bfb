/*
 * Callback contract an interstitial adapter uses to report load, display, click and close events
 * to its controller, passing itself so the controller knows which adapter spoke.
 */
package com.jh.listenser;

import com.jh.adapters.DAUInterstitialAdapter;

/**
 * What an interstitial adapter reports to its controller.
 */
public interface DAUInterstitialCoreListener {
    void onReceiveAdSuccess(DAUInterstitialAdapter adapter);

    void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error);

    void onShowAd(DAUInterstitialAdapter adapter);

    void onClickAd(DAUInterstitialAdapter adapter);

    void onCloseAd(DAUInterstitialAdapter adapter);
}
