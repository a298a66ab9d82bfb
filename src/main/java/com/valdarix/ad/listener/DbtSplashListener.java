/*
 * A callback base with empty bodies, so a subclass overrides only the splash events it needs.
 */
package com.valdarix.ad.listener;

public class DbtSplashListener {

    //开屏广告开始展示
    public void onShowAd(){
    }

    //开屏广告被点击
    public void onClickAd(){
    }

    //开屏广告关闭
    public void onCloseAd(){
    }

    //开屏广告预加载/展示失败
    public void onReceiveAdFailed(String errMsg){
    }

    //开屏广告预加载成功
    public void onReceiveAdSuccess(){
    }
}
