package com.valdarix.ad.listener;

import com.jh.listenser.DAUBannerListener;

/**
 * Callbacks have empty bodies so callers override only the events they need; the SDK manager
 * calls it directly as its DAUBannerListener.
 */
public class DbtBannerListener implements DAUBannerListener {

    //banner 展示
    public void onShowAd() {
    }

    //banner 加载成功
    public void onReceiveAdSuccess() {
    }

    //banner 加载失败
    public void onReceiveAdFailed(String error) {
    }

    //banner 关闭
    public void onCloseAd() {
    }

    //banner 点击
    public void onClickAd() {
    }
}
