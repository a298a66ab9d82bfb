package com.weltaria.ad;

/**
 * The build's global interstitial switches (constants ShowInterstitialAd and ShowHotSplashAd).
 */
public class AdsManagerTemplateBase {

    // 插屏关闭
    public static boolean isNoInterstitial() {
        return !AdsContantReader.getAdsContantValueBool("ShowInterstitialAd", true);
    }

    // 热启（回到应用）插屏关闭
    public static boolean isNoPlayInterstitial() {
        return !AdsContantReader.getAdsContantValueBool("ShowHotSplashAd", true);
    }
}
