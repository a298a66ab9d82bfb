/*
 * Wraps a myTarget interstitial for the DAU interstitial adapter contract. startRequestAd reads
 * the placement id from the config and asks MytargetInitManager to initialize the SDK. When init
 * succeeds, it builds and loads a fresh InterstitialAd. The shared listener turns SDK callbacks
 * into the base class notify calls. Its onLoad sets isAdLoaded, which isLoaded and startShowAd
 * check before showing. onFinishClearCache destroys the ad and resets the flag, so another request
 * is needed before the next show.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.my.target.ads.InterstitialAd;
import com.my.target.common.models.IAdLoadingError;

/**
 * mytarget插屏广告
 */

public class MytargetInterstitialAdapter extends DAUInterstitialAdapter {

    /**
     * Holds the current SDK ad. It is replaced on each successful init callback and set to null on
     * clear, so null means no request has reached the load stage.
     */
    private InterstitialAd interstitialAd;
    /**
     * Reset to false whenever a new ad is created and on clear; only onLoad sets it to true.
     */
    private boolean isAdLoaded = false;
    public static final int ADPLAT_ID = 726;

    public MytargetInterstitialAdapter(Context context, DAUInterstitialConfig interstitialConfig,
                                       DAUAdPlatDistribConfig adsdkConfig, DAUInterstitialCoreListener coreListener) {
        super(context, interstitialConfig, adsdkConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals is a comma list whose second entry is the placement id; for example "abc,12345"
        // gives mPid "12345", and the first entry is not used here.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) return false;
        final String mPid = ids[1];
        if (TextUtils.isEmpty(mPid)){
            return false;
        }
        // ctx is cast to Activity, so the adapter expects an Activity context; a finishing
        // Activity rejects the request before init is attempted.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Returning true only means init was requested; the load outcome arrives later through
        // listener, and onInitFail does nothing.
        MytargetInitManager.getInstance().initSDK(ctx, "",new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // The Activity may have finished while the SDK was initializing, so the check is
                // repeated inside the callback.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // Any earlier ad is destroyed before replacement so only one SDK ad is held at a
                // time.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                log("mpid：" + mPid);
                // parseInt throws NumberFormatException for a non-numeric placement id; this runs
                // inside the callback, after startRequestAd has already returned true.
                interstitialAd = new InterstitialAd(Integer.parseInt(mPid), ctx);
                // Cleared before load so isLoaded stays false until this new ad's onLoad arrives.
                isAdLoaded = false;
                interstitialAd.setListener(listener);
                interstitialAd.load();
            }

            @Override
            public void onInitFail(Object o) {

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        // True once onLoad has fired for the current instance.
        return interstitialAd!=null&&isAdLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        isAdLoaded = false;
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Maps myTarget events to base notifications: onLoad to request success, onNoAd to failure,
     * onDisplay to show, onClick to click and onDismiss to close, while onVideoCompleted only
     * logs.
     */
    InterstitialAd.InterstitialAdListener listener = new InterstitialAd.InterstitialAdListener() {

        @Override
        public void onLoad(com.my.target.ads.InterstitialAd ad) {
            log("onLoad");
            isAdLoaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onNoAd(IAdLoadingError reason, com.my.target.ads.InterstitialAd ad) {
            log("onNoAd:"+reason.getMessage());
            // The SDK's reason is only logged; the failure passed upward carries the fixed text
            // "onNoAd:".
            notifyRequestAdFail("onNoAd:");
        }

        @Override
        public void onClick(com.my.target.ads.InterstitialAd ad) {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onDismiss(com.my.target.ads.InterstitialAd ad) {
            log("onDismiss");
            notifyCloseAd();
        }

        @Override
        public void onVideoCompleted(com.my.target.ads.InterstitialAd ad) {
            log("onVideoCompleted");

        }

        @Override
        public void onDisplay(com.my.target.ads.InterstitialAd ad) {
            log("onDisplay");
            notifyShowAd();
        }

    };

    private void log(String msg) {
        StringBuilder sb = new StringBuilder();
        // The configured platform id prefixes every line, so output from different adapters can be
        // told apart.
        sb.append(adPlatConfig.platId).append(
                "------Mytarget Inter ").append(msg);
        DAULogger.LogDByDebug(sb.toString());
    }

}
