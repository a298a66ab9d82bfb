/*
 * Splash adapters report load results, display, clicks and close to their controller through these
 * callbacks, each naming the reporting adapter.
 */
package com.jh.listenser;

import com.jh.adapters.DAUSplashAdapter;

/**
 * What a splash adapter reports to its controller.
 */
public interface DAUSplashCoreListener {
    void onReceiveAdSuccess(DAUSplashAdapter adapter);

    void onReceiveAdFailed(DAUSplashAdapter adapter, String error);

    void onShowAd(DAUSplashAdapter adapter);

    void onClickAd(DAUSplashAdapter adapter);

    void onCloseAd(DAUSplashAdapter adapter);
}
