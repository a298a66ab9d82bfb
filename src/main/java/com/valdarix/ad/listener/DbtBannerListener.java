package com.valdarix.ad.listener;

/**
 * Callbacks have empty bodies so callers override only the events they need.
 */
public class DbtBannerListener {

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
