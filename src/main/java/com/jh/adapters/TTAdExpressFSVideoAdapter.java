/*
 * Loads and shows a PAG full-screen interstitial for the DAU video-interstitial adapter contract.
 * startRequestAd clears isloaded and reads the app id and placement id from the first two
 * comma-separated config entries. It then asks TTInitManager to initialize, with a listener whose
 * success callback calls PAGInterstitialAd.loadAd. loadListener stores the ad and sets isloaded
 * only when the response comes before timeout while the Activity is alive. interactionListener is
 * attached at show time and maps shown, clicked and dismissed to base notifications.
 * onFinishClearCache drops the ad reference and the flag.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class TTAdExpressFSVideoAdapter extends DAUVideoIntersAdapter {
    public static final int ADPLAT_ID = 716;
    public static final int ADPLAT_C2S_ID = 818;
    /**
     * Rebuilt in log() from the configured platId, so this value only applies before the first log
     * call.
     */
    private static String TAG = "" + ADPLAT_ID + "------TTAd Express Full Screen Video Inters ";
    private PAGInterstitialAd mTTFullVideoAd;
    /**
     * The only value isLoaded reads; unlike the stored ad, it is reset at the start of each
     * request.
     */
    private boolean isloaded = false;

    public TTAdExpressFSVideoAdapter(Context context, DAUInterstitialConfig interstitialConfig,
                                     DAUAdPlatDistribConfig adsdkConfig, DAUInterstitialCoreListener coreListener) {
        super(context, interstitialConfig, adsdkConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Reset before the id checks, so a rejected request also reads as not loaded.
        isloaded = false;
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if (ids.length < 2) {
            return false;
        }
        // For example "5001234,980000001" gives appId "5001234" and pid "980000001"; only the
        // first two entries matter.
        String appId = ids[0];
        final String pid = ids[1];

        log("appid : " + appId);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // Unlike the banner adapter, init here carries a listener, so the load starts as soon as
        // init succeeds; true is returned before that, and onInitFail is empty.
        TTInitManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                PAGInterstitialAd.loadAd(pid, new PAGInterstitialRequest(), loadListener);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" ==startShowAd==");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The interaction listener is set just before show so this display's events reach
                // interactionListener; show takes the Activity, hence the cast.
                if (mTTFullVideoAd != null) {
                    mTTFullVideoAd.setAdInteractionListener(interactionListener);
                    mTTFullVideoAd.show((Activity) ctx);
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }


    @Override
    public void onFinishClearCache() {
        // Both the flag and the reference are cleared, so isLoaded stays false until a new load
        // succeeds.
        isloaded = false;
        if (mTTFullVideoAd != null) {
            mTTFullVideoAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = "" + adPlatConfig.platId + "------TTAd Express Full Screen Video Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }


    PAGInterstitialAdLoadListener loadListener = new PAGInterstitialAdLoadListener() {
        @Override
        public void onError(int i, String s) {
            // Errors that arrive after timeout or once the Activity is finishing report nothing.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                String msg = "paramInt : " + i + " paramString : " + s;
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
            }
        }

        @Override
        public void onAdLoaded(PAGInterstitialAd paramPAGInterstitialAd) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                // A null ad counts as a failure here, whereas the banner adapter returns silently.
                if (paramPAGInterstitialAd == null) {
                    log(" ad is null request failed");
                    notifyRequestAdFail(" request failed");
                    return;
                }
                log(" ==onAdLoaded==  ");
                mTTFullVideoAd = paramPAGInterstitialAd;
                // isloaded is set after notifyRequestAdSuccess, so anything run synchronously
                // inside that notification still sees isLoaded as false.
                notifyRequestAdSuccess();
                isloaded = true;
            }
        }
    };


    PAGInterstitialAdInteractionListener interactionListener = new PAGInterstitialAdInteractionListener() {
        @Override
        public void onAdShowed() {
            log(" onAdShowed 展示广告");
            notifyShowAd();
        }

        @Override
        public void onAdClicked() {
            log(" onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdDismissed() {
            log(" onAdDismissed 关闭广告");
            notifyCloseAd();
        }
    };

}
