/*
 * Loads and shows a HyBid full-screen interstitial. startRequestAd reads an app token and a zone
 * id from adIdVals. If the SDK is not initialized, it starts initialization and returns false.
 * Otherwise, on the UI thread, it destroys any earlier ad and loads a new one bound to
 * interListener. isLoaded asks the SDK's isReady each time rather than keeping a flag. startShowAd
 * shows only a ready ad, and the listener maps load, failure, impression, dismissal and click onto
 * the base notifications.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

public class HybidInterstitialAdapter extends DAUInterstitialAdapter {

    /**
     * Replaced at each request and destroyed and nulled in onFinishClearCache.
     */
    private HyBidInterstitialAd interstitialAd;

    public static final int ADPLAT_ID = 814;

    public HybidInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    /**
     * Returns false below Android 6, when there are fewer than two ids, when either id is empty,
     * when the activity is missing or finishing, or while the SDK is uninitialized. Otherwise it
     * returns true once the load is posted.
     */
    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        String[] key = adPlatConfig.adIdVals.split(",");
        if (key.length >= 2) {
            String appToken = key[0];
            final String zoneId = key[1];
            log("zoneId : " + zoneId);
            if (TextUtils.isEmpty(appToken) || TextUtils.isEmpty(zoneId) || ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            if (!HyBid.isInitialized()) {
                log("hybid 未初始化");
                // Initialization only; the caller has to request again afterwards.
                HyBid.initialize(appToken, ((Activity) ctx).getApplication());
                return false;
            }

            log("start request");
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The previous ad is destroyed before the new one is built, so only one
                    // instance is live.
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }
                    interstitialAd = new HyBidInterstitialAd(ctx, zoneId, interListener);
                    interstitialAd.load();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // With no activity, a finishing activity or an ad that is not ready, nothing is shown and
        // no callback is sent.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null && interstitialAd.isReady()) {
                        interstitialAd.show();
                    }
                }
            });
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        log("interstitialAd isReady " + (interstitialAd != null && interstitialAd.isReady()));
        // The SDK is asked on each call, so this turns false after the ad is shown or destroyed.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        //销毁对应的广告，释放资源
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(adPlatConfig.platId + "------Hybid Interstitial " + msg);
    }

    HyBidInterstitialAd.Listener interListener = new HyBidInterstitialAd.Listener() {
        @Override
        public void onInterstitialLoaded() {
            log("onInterstitialLoaded");
            notifyRequestAdSuccess();
        }

        // Only a fixed message is reported; the throwable's text goes to the log.
        @Override
        public void onInterstitialLoadFailed(Throwable throwable) {
            log("onInterstitialLoadFailed error: " + throwable.getMessage());
            notifyRequestAdFail(" onInterstitialLoadFailed");
        }

        @Override
        public void onInterstitialImpression() {
            log("onInterstitialImpression");
            // Impression is what counts as the show for the base class.
            notifyShowAd();
        }

        @Override
        public void onInterstitialDismissed() {
            log("onInterstitialDismissed");
            notifyCloseAd();
        }

        @Override
        public void onInterstitialClick() {
            log("onInterstitialClick");
            notifyClickAd();
        }
    };
}
