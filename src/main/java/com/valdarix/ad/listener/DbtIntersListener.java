package com.valdarix.ad.listener;

import com.jh.listenser.DAUInterstitialListener;

/**
 * Callbacks have empty bodies so callers override only the events they need; the SDK manager
 * calls it directly as its DAUInterstitialListener.
 */
public class DbtIntersListener implements DAUInterstitialListener {

    //interstitial 展示
    public void onShowAd() {
    }

    //interstitial 加载成功
    public void onReceiveAdSuccess() {
    }

    //interstitial 加载失败
    public void onReceiveAdFailed(String error) {
    }

    //interstitial 关闭
    public void onCloseAd() {
    }

    //interstitial 点击
    public void onClickAd() {
    }
}
