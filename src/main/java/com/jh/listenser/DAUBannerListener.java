/*
 * Carries no adapter, so the app hears only outcomes, not which network served them.
 */
package com.jh.listenser;

/**
 * What an ad slot reports to the app (banner).
 */
public interface DAUBannerListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
