/*
 * Rewarded-video adapter backed by Unity Ads. startRequestAd splits the configured ids, has the
 * shared singleton initialize the SDK and starts a load. The load listener then sets adLoaded and
 * reports success, and isLoaded returns that flag. startShowAd plays the ad on the UI thread, and
 * the show listener turns SDK events into start, click, completion, reward and close
 * notifications. adLoaded is cleared on each request, show, cache clear and timeout.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityVideoAdapter extends DAUVideoAdapter {

    public static final int ADPLAT_ID = 642;
    /**
     * True between a successful load and the next request, show, cache clear or timeout.
     */
    private boolean adLoaded = false;
    private String placementId = null;

    public UnityVideoAdapter(Context cxt, DAUVideoConfig dauVideoConfig, DAUAdPlatDistribConfig dauAdPlatDistribConfig, DAUVideoCoreListener dauVideoCoreListener) {
        super(cxt, dauVideoConfig, dauAdPlatDistribConfig, dauVideoCoreListener);
    }

    @Override
    public boolean startRequestAd() {

        if (AdmobManager.getInstance().isUnderAndroid6()){
            return false;
        }

        String platId = adPlatConfig.adIdVals;
        // adIdVals is read as "gameId,placementId": "123,video" gives game "123" and placement
        // "video". With fewer than two parts, as with "123," whose trailing empty part split
        // drops, the request fails. Any extra parts are ignored.
        String[] ids = platId.split(",");
        String gameId = "";
        if (ids.length >= 2) {
            gameId = ids[0];
            platId = ids[1];
        } else {
            return false;
        }

        placementId = platId;
        // ctx is cast to Activity, so it must be one. A false result from initialize (bad IDs,
        // unsupported device, old OS) ends the request.
        if (!UnitySingleton.getInstance().initialize((Activity) ctx, gameId, placementId))
            return false;

        log("广告正在请求 placementId:" + placementId);
        // Reset before load so that the listener's !adLoaded check reports success for this load.
        adLoaded = false;
        UnityAds.load(placementId, mUnityLoadListener);
        return true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        log("isLoaded" + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        // When ctx is null or the activity is finishing, adLoaded is left unchanged.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });
        // Cleared right after scheduling and before the posted show runs, so isLoaded is false
        // from the moment a show is requested.
        adLoaded = false;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    private void log(String msg) {
        String className = adPlatConfig.platId + "------Unity Video ";
        DAULogger.LogDByDebug(className + msg);
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s " + s);
            // Only the first loaded callback after a reset reports success; repeated callbacks are
            // ignored.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            // The SDK's message string, not the error enum, is passed on as the failure reason.
            notifyRequestAdFail(s1);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            log("onUnityAdsShowFailure error: "+s1);
            // A failed show is reported only as a close, with no start, completion or reward.
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            log("onUnityAdsShowStart:"+s);
            notifyVideoStarted();
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            log("onUnityAdsShowClick:"+s);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:"+s);
            // Completion and reward are reported only for the COMPLETED state; any other state
            // just closes. Close is notified in every case.
            if (UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)) {
                log("video complete");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };
}
