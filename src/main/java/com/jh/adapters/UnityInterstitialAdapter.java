/*
 * Loads and shows a Unity interstitial for the DAU interstitial framework, tracking readiness in
 * the adLoaded flag. startRequestAd refuses old Android versions, initializes Unity through
 * UnitySingleton, clears adLoaded and calls UnityAds.load with mUnityLoadListener. That listener
 * sets the flag, which isLoaded returns. startShowAd lays a touch-to-close full-screen view over
 * the screen and shows the ad with mUnityShowListener. Show failure, completion and the overlay
 * touch all end in customCloseAd. Timeout, show and cache clearing each reset adLoaded.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.FullScreenViewUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialAdapter extends DAUInterstitialAdapter {

    private String placementId = null;
    public static final int ADPLAT_ID = 642;
    /**
     * Set only by onUnityAdsAdLoaded; cleared when a request starts, when a show is posted, on
     * timeout and on cache clear.
     */
    private boolean adLoaded = false;


    public UnityInterstitialAdapter(Context context, DAUInterstitialConfig uMBaseConfig, DAUAdPlatDistribConfig uMAdPlatConfig, DAUInterstitialCoreListener uMCoreDAUInterstitialListener) {
        super(context, uMBaseConfig, uMAdPlatConfig, uMCoreDAUInterstitialListener);
    }

    @Override
    public boolean startRequestAd() {
        // When AdmobManager.isUnderAndroid6() reports true, the request returns false before Unity
        // is touched.
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        // Expected format: "appId,placementId"
        String[] adKeyArr = adPlatConfig.adIdVals.split(",");
        // "a1,p1" gives accountID "a1" and placementId "p1"; fewer than two comma-separated parts
        // return false.
        if (adKeyArr.length >= 2) {
            String accountID = adKeyArr[0];
            placementId = adKeyArr[1];
            if (!UnitySingleton.getInstance().initialize((Activity) ctx, accountID,placementId)) {
                return false;
            }
            log("广告开始请求 placementId:"+placementId);
            // Reset before loading so the load callback's guard lets exactly one success
            // notification through for this request.
            adLoaded = false;
            UnityAds.load(placementId,mUnityLoadListener);
            return true;
        }

        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // isInterClose is cleared before showing; customCloseAd is called from several places
            // below.
            isInterClose = false;
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The overlay is added before UnityAds.show, and touching it closes the ad
                    // through customCloseAd.
                    FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            customCloseAd();
                        }
                    });
                    log("startShowAd:"+placementId);
                    UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
                }
            });

            // This runs right after posting, before the Runnable executes, so isLoaded is already
            // false while the show is still pending.
            adLoaded = false;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded "+adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The flag is reset only while the Activity is alive.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            adLoaded = false;
        }
    }


    private void log(String s){
        final String TAG = adPlatConfig.platId +"------Unity Interstitial ";
        DAULogger.LogDByDebug(TAG + s);
    }
    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s "+s);
            // Repeated load callbacks for the same request are ignored, so success is notified
            // once until adLoaded is cleared again.
            if(!adLoaded){
                adLoaded = true;
                notifyRequestAdSuccess();
            }

        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            log("onUnityAdsFailedToLoad 广告 error :"+unityAdsLoadError.name());
            // The third callback argument, the error message, is passed as the failure reason.
            notifyRequestAdFail(s1);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            log("onUnityAdsShowFailure error: "+s1);

            // A failed show is closed the same way as a completed one, so the framework sees a
            // close, not a show error.
            customCloseAd();
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            log("onUnityAdsShowStart  ");
            notifyShowAd();
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            log("onUnityAdsShowClick  ");
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete  ");
            // Every completion state is treated as a close; the state argument is not inspected.
            customCloseAd();
        }
    };
}
