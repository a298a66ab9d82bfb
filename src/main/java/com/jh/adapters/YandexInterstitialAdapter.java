/*
 * Wraps a Yandex InterstitialAd for the DAU interstitial flow. startRequestAd clears the isLoad
 * flag, destroys any earlier ad and loads a new one for the ad unit in adIdVals on the UI thread.
 * The event listener sets isLoad on success and maps shown, dismissed and clicked events to base
 * class notifications. startShowAd and isLoaded both require isLoad as well as the SDK's own
 * isLoaded, so showing works only after the current request has loaded.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

public class YandexInterstitialAdapter extends DAUInterstitialAdapter {

    public static final int ADPLAT_ID = 844;
    /**
     * Cleared at the start of every request and set only by onAdLoaded, so it describes the
     * current ad alone.
     */
    private boolean isLoad;

    public YandexInterstitialAdapter(Context context, DAUInterstitialConfig adapterConfig,
                                     DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(context, adapterConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false; //>=23  去请求
        }
        // Cleared before the id checks, so even a request rejected below leaves isLoaded returning
        // false.
        isLoad = false;

        String[] meid = adPlatConfig.adIdVals.split(",");
        if (meid.length < 2) {
            return false;
        }
        // The ad unit id is the second comma field; the first is not read here.
        final String mPid = meid[1];
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        if (ctx == null || (((Activity) ctx).isFinishing())) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroying the earlier ad before replacing it leaves one live InterstitialAd per
                // adapter.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                interstitialAd = new InterstitialAd(ctx);
                interstitialAd.setAdUnitId(mPid);
                interstitialAd.setInterstitialAdEventListener(interstitialAdEventListener);
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
        // true only means the load was queued on the UI thread; the result comes through the
        // listener.
        return true;
    }

    @Override
    public void startShowAd() {
        //startShowAd中要处理广告展示逻辑
        log("startShowAd");
        if (ctx == null ||
                (((Activity) ctx).isFinishing())) {
            return ;
        }
        //必须放在UI线程操作
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three conditions must hold; otherwise the call silently does nothing and
                // sends no notification.
                if (interstitialAd != null && isLoad && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    /***
     * 广告的预请求中如果处理超时将走这里
     */
    @Override
    public void requestTimeOut() {
        //在超时时间达到之后，如果请求还未成功或者失败，将作为超时处理
    }

    @Override
    public boolean isLoaded() {
        // Same condition startShowAd checks, so true here means a show call would go ahead.
        return interstitialAd != null && isLoad && interstitialAd.isLoaded();
    }

    @Override
    public void onFinishClearCache() {
        //可自行处理资源
    }

    private void log(String log) {
        String logString = adPlatConfig.platId + "------Yandex Inter ";
        DAULogger.LogDByDebug(logString + log);
    }


    /**
     * Stays null until the first UI-thread load assigns it.
     */
    private InterstitialAd interstitialAd;
    InterstitialAdEventListener interstitialAdEventListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoaded() {
            log("onLoad");
            notifyRequestAdSuccess();
            isLoad = true;
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
            log("onNoAd:"+error.getDescription());
            notifyRequestAdFail("onNoAd:"+error.getDescription());
        }

        @Override
        public void onAdShown() {
            // Display maps to notifyShowAd and dismissal to notifyCloseAd; leaving and returning
            // to the app are ignored.
            log("onDisplay");
            notifyShowAd();
        }

        @Override
        public void onAdDismissed() {
            log("onDismiss");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked() {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onLeftApplication() {

        }

        @Override
        public void onReturnedToApplication() {

        }

        @Override
        public void onImpression(ImpressionData impressionData) {
            log("onImpression");
        }
    };
}
