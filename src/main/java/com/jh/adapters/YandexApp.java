/*
 * Initializes the Yandex Mobile Ads SDK when the app starts, but only if the config's platId
 * equals YandexBannerAdapter.ADPLAT_ID, the id all three Yandex adapters share; completion is only
 * logged.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;

/***
 * 可在这里进行平台初始化
 */
public class YandexApp extends DAUAdsApp {

    private static String TAG = "YandexApp";

    @Override
    public void initAppPlatID(Application app, DAUAdPlatDistribConfig adPlatConfig) {
        if(adPlatConfig.platId==YandexBannerAdapter.ADPLAT_ID) {
            // idStr[1] assumes at least one comma in adIdVals; with none, reading it throws
            // ArrayIndexOutOfBoundsException.
            String[] idStr = adPlatConfig.adIdVals.split(",");
            String appId = idStr[0];
            String pid = idStr[1];
            DAULogger.LogDByDebug(TAG + " initApp  : " +appId);
            MobileAds.initialize(app, new InitializationListener() {
                @Override public void onInitializationCompleted() {
                    DAULogger.LogDByDebug(TAG +"SDK initialized");
                }
            });
        }
    }
}
