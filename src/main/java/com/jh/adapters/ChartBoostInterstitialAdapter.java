/*
 * Adapts a Chartboost interstitial to the DAU interstitial adapter. startRequestAd reads the app
 * id, app signature and location from the config. If ChartBoostInitManager reports the SDK ready,
 * it creates a new Interstitial bound to the callback field and caches it; otherwise it only
 * starts initialization and reports failure for this round. The callback turns load, show, click
 * and dismiss events into the base notify methods. Two flags, reset on each request, stop
 * duplicate success and close reports.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class ChartBoostInterstitialAdapter extends DAUInterstitialAdapter {

    public final static int ADPLAT_ID = 709;
    /**
     * Rewritten by log() with the configured platform id before every message.
     */
    private static String TAG = "" + ADPLAT_ID+"------ChartBoost Inters ";

    /**
     * Set on the first dismiss so notifyCloseAd is sent once per request.
     */
    private boolean isNotifyClose = false;
    /**
     * Set on the first successful load so notifyRequestAdSuccess is sent once per request, even if
     * the SDK repeats the event.
     */
    private boolean isRequest = false;
    private Interstitial chartboostInterstitial;
    private String pid;

    public ChartBoostInterstitialAdapter(Context context, DAUInterstitialConfig dauConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, dauConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String mAdIdString = adPlatConfig.adIdVals;
        String[] ids = mAdIdString.split(",");
        isNotifyClose = false;
        isRequest = false;
        // Three ids are needed, in the order app id, signature, location: "app,sig,loc" gives pid
        // "loc", while "app,sig" returns false.
        if(ids.length<3){
            return false;
        }else {
            String appId = ids[0];
            String appSignature = ids[1];
            pid = ids[2];
            log("appid : "+appId);
            log("appSignature : "+appSignature);
            log(" pid : " + pid);

            if (!TextUtils.isEmpty(appId)
                    && !TextUtils.isEmpty(appSignature)
                    && !TextUtils.isEmpty(pid)
                    && ctx != null
                    && !((Activity) ctx).isFinishing()) {
                // Without a ready SDK this call only starts initialization and returns false; no
                // ad is cached until a later request finds the SDK initialized.
                if (!ChartBoostInitManager.getInstance().isInit()){
                    ChartBoostInitManager.getInstance().initSDK(ctx,appId,appSignature,null);
                    return false;
                }

                // A fresh Interstitial is made for each request; cache() loads it and the result
                // arrives in onAdLoaded.
                chartboostInterstitial = new Interstitial(pid,interstitialCallback,null);
                chartboostInterstitial.cache();
                return true;
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" showAd");
        if (ctx != null
                && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Showing before any request does nothing; the outcome of a show is reported
                    // through onAdShown.
                    if(chartboostInterstitial!=null){
                        chartboostInterstitial.show();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    @Override
    public boolean isLoaded() {
        // Loaded means the SDK reports the current Interstitial as cached, whatever onAdLoaded
        // reported.
        if(chartboostInterstitial==null){
            return false;
        }
        log("isLoad: " + chartboostInterstitial.isCached());
        return chartboostInterstitial.isCached();
    }

    @Override
    public void onFinishClearCache() {
        // The flags are reset only while the Activity is alive; the Interstitial itself is kept.
        if (ctx != null
                && !((Activity) ctx).isFinishing()) {
            log(" onFinishClearCache");
            isNotifyClose = false;
            isRequest = false;
        }
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + " ------ChartBoost Inters ";
        DAULogger.LogDByDebug(TAG  + msg);
    }

    private InterstitialCallback interstitialCallback = new InterstitialCallback() {
        @Override
        public void onAdDismiss(DismissEvent event) {
            if (isNotifyClose) {
                return;
            }
            log("关闭广告");
            isNotifyClose = true;
            notifyCloseAd();
        }

        @Override
        public void onAdLoaded(CacheEvent event, CacheError error) {

            log("onAdLoaded "+event+" "+error);
            // Load results that arrive after the Activity has finished are dropped without any
            // notification.
            if (ctx != null
                && !((Activity) ctx).isFinishing()) {
                if(error==null){
                    if(isRequest){
                        log("请求成功 重复触发");
                    }else {
                        isRequest = true;
                        log("请求成功");
                        notifyRequestAdSuccess();
                    }
                }else if (ctx != null
                        && !((Activity) ctx).isFinishing()){
                    // The failure text is the cause's message when the error carries an exception,
                    // otherwise empty; the reason sent is "location:0 " followed by that text.
                    String message = "";
                    if(error != null && error.getException() != null){
                        message = error.getException().getMessage();
                    }
                    log("请求失败 load error code:0 "+message);
                    notifyRequestAdFail("location:0 "+message);
                }
            }
        }

        @Override
        public void onAdShown(ShowEvent event, ShowError error) {

            log("onAdShown :" +event +" "+ error);
            // A show error is reported with code 0 and its exception message; otherwise the ad
            // counts as shown.
            if(error != null ){
                String message ="";
                if(error != null && error.getException() != null){
                    message = error.getException().getMessage();
                }
                notifyShowAdError(0,message);
            }else {
                notifyShowAd();
            }
        }

        @Override
        public void onAdRequestedToShow(ShowEvent event) {

        }

        @Override
        public void onAdClicked(ClickEvent event, ClickError error) {
            log("点击广告");
            notifyClickAd();
        }

        @Override
        public void onImpressionRecorded(ImpressionEvent event) {
            log(" onImpressionRecorded");
        }
    };
}
