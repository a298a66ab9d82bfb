package com.weltaria.ad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.jh.utils.DAULogger;

/**
 * The game-facing ad facade that a network layer fills in (DbtAdSdkManager). It keeps the live
 * instance, starts the three ad types when ad requests start, maps the game's banner calls onto
 * showBannerView/hiddenBannerView, and keeps the video status and the "home" interstitial flag.
 */
public abstract class AdsManagerTemplate extends AdsManagerTemplateBase {

    public enum ADSTYPE {
        INSERT
    }

    private static AdsManagerTemplate instance;

    // 暂停后回到应用时可显示 "home" 插屏
    protected boolean willShowInterstital = false;
    private Context mAdsContext;
    // 0 online switch off, 1 not ready / load failed, 2 loaded
    private int videoStatus = 1;

    protected AdsManagerTemplate() {
        instance = this;
    }

    public static AdsManagerTemplate getInstance() {
        return instance;
    }

    public void willShowInterstitial() {
        willShowInterstital = true;
    }

    public void initAds(Application application) {
    }

    public void initAdsInAllProcess(Application application) {
    }

    public void initAds(Context context) {
    }

    /**
     * Ad requests start: banner, interstitial and video are set up, each loading at once.
     */
    public void startRquestAds(Context context) {
        mAdsContext = context;
        initAds(context);
        initBanner(context);
        initInterstital(context);
        initVideo(context);
    }

    public void StarActResume() {
    }

    public void StarActPause() {
    }

    public abstract void initBanner(Context context);

    protected abstract int getBannerHeight();

    public abstract void showBannerView(Context context, int pos);

    public abstract void hiddenBannerView(Context context);

    public void showBanner(int pos, boolean isHighMemorySDK) {
        showBannerView(mAdsContext, pos);
    }

    public void showBanner(int pos, boolean isHighMemorySDK, int topMargin) {
        showBannerView(mAdsContext, pos);
    }

    public void showBanner(int pos, String hwId, String btName, String ctId, boolean isHighMemorySDK, int topMargin) {
        showBannerView(mAdsContext, pos);
    }

    public void hiddenBanner() {
        hiddenBannerView(mAdsContext);
    }

    protected abstract void initInterstital(Context context);

    public abstract void requestInterstital(Context context);

    public abstract void showInterstitalView(Context context, String gameName);

    protected abstract void showInterstitalView(Context context, String gameName, String interName);

    public abstract boolean interstitialIsShow();

    public abstract boolean isInterstitialReady();

    public abstract boolean isInterstitialReady(String gameName);

    public void showInterstitial(String gameName) {
        showInterstitalView(mAdsContext, gameName);
    }

    public void showInterstitialAtOnce(String gameName) {
        showInterstitalView(mAdsContext, gameName);
    }

    public abstract void initVideo(Context context);

    public abstract void requestVideo(Context context);

    public abstract void reloadVideo();

    public abstract boolean isVideoReady(Context context);

    public void showVideo(Context context, int type) {
    }

    public abstract void showVideo(Context context, int type, String gameName);

    public abstract void trackVideo(int type);

    public abstract void trackVideo(int type, String gameName);

    protected void setVideoStatus(int status) {
        videoStatus = status;
    }

    /**
     * Whether video is on (not switched off online).
     */
    protected boolean isShowVideoStatic() {
        return videoStatus != 0;
    }

    protected boolean isAllowShowVideo() {
        return isShowVideoStatic();
    }

    protected void videoReward() {
        DAULogger.LogDByDebug("AdsManagerTemplate videoReward");
    }

    protected void videoRewardFailed() {
        DAULogger.LogDByDebug("AdsManagerTemplate videoRewardFailed");
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public abstract void onConfigurationChanged(Context context, Configuration newConfig);

    public abstract boolean onBackPressed();

    public void onDestory() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
