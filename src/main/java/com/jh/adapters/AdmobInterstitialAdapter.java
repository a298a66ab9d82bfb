/*
 * Loads an AdMob interstitial with the static InterstitialAd.load on the UI thread, keeps the ad
 * it returns, and shows it when startShowAd is called. interstialLoaded holds the load state; each
 * startRequestAd and onFinishClearCache resets it. isLoaded also makes fills from AdMob's own
 * adapter expire one hour after they load. The load callback attaches paid-event and full-screen
 * callbacks to each ad, and isShow and isClick limit show and click notifications to one each per
 * request. Revenue is split between direct and mediated fills by the adapter class name, as for
 * the banner.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.ads.AdmobAdRevenueUtil;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.ErrorMsgReportManager;
import com.weltaria.common.utils.TypeUtil;

public class AdmobInterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 108;
    /**
     * A number of seconds (3600), compared with ages computed from currentTimeMillis() / 1000.
     */
    private static long ONE_HOUR_TIME = 60 * 60;
    private String mPid;
    private InterstitialAd mInterstitialAd;
    /**
     * Set by the first load callback and cleared by each new request, by a failure and by
     * onFinishClearCache; repeated load callbacks are ignored while it is true.
     */
    private boolean interstialLoaded = false;
    private boolean isShow = false;
    private boolean isClick = false;
    /**
     * Load time in seconds, kept only for fills from AdMob's own adapter; it stays 0 for mediated
     * fills, which turns off the expiry check in isReadyShow.
     */
    private long mInterLoadedTime = 0;
    private String mIntersLoadName = "";

    public AdmobInterstitialAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adapterListener) {
        super(context, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Flags are reset before the guards, so a rejected request still leaves isLoaded false.
        interstialLoaded = false;
        isShow = false;
        isClick = false;
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        // Only the first comma-separated id is used; an empty adIdVals gives an empty mPid and a
        // false return.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids != null && ids.length >= 1) {
            mPid = ids[0];
            log("pid : " + mPid);
            if (!TextUtils.isEmpty(mPid)) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return false;
                }

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("loadInters mInterstitialAd : " + mInterstitialAd);

                        // A fresh request is built through AdmobManager on each call, and the
                        // result arrives in mInterAdLoadListener; mInterstitialAd keeps any
                        // earlier ad until a new load replaces it.
                        InterstitialAd.load(ctx, mPid, getRequest(),
                                mInterAdLoadListener);
                    }
                });
                log("return true");
                return true;
            }
        }

        return false;

    }

    @Override
    public void startShowAd() {
        log( " startShowAd  ");
        // show is posted to the UI thread and does nothing when no ad is held.
        if (ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd != null){
                        mInterstitialAd.show((Activity)ctx);
                    }
                }
            });
        }
    }

    private boolean isReadyShow(){
        // Example: an ad loaded at 1000 s and checked at 4700 s is 3700 s old, which is more than
        // 3600, so it is not ready; a zero load time always counts as ready.
        long time = System.currentTimeMillis() / 1000 - mInterLoadedTime;
        DAULogger.LogE( "showInterstitial time : " + time);
        if (mInterLoadedTime != 0 && time > ONE_HOUR_TIME) {
            DAULogger.LogE( "showInterstitial over time  ");
            return false;
        }
        return true;
    }

    @Override
    public boolean isLoaded() {
        return interstialLoaded && isReadyShow();
    }

    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache");
        // Dropping the ad reference makes startShowAd a no-op until a new load.
        interstialLoaded = false;
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // No timeout flag is set, so a load callback that arrives after the timeout is still
        // handled.
        finish();
    }

    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            if (interstialLoaded) {
                return;
            }
            interstialLoaded = true;
            log( " Loaded");
            mInterstitialAd = interstitialAd;

            if (mInterstitialAd.getResponseInfo() != null){
                mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
            }

            log("  Loaded name : " + mIntersLoadName);

            // Only fills from AdMob's own adapter record a load time, set canReportData and send
            // the request reports.
            if (!TextUtils.equals(mIntersLoadName, AdmobManager.ADMOB_ADAPTER_NAME)){
                canReportData = false;
                mInterLoadedTime = 0;
            }else{
                canReportData = true;
                mInterLoadedTime = System.currentTimeMillis() / 1000;

                reportRequestAd();
                reportRequest();
            }

            notifyRequestAdSuccess();
            ErrorMsgReportManager.getInstance().reportAdSuccess();
            // The paid listener is attached to each newly loaded ad; when needUpRevenue agrees,
            // mediated revenue goes to ReportManager under index 1, while the banner uses index 0.
            mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    DAULogger.LogE( " onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue != null && adValue.getValueMicros() > 0) {
                        AdmobManager.getInstance().reportAdmobAppPurchase(adValue, adPlatConfig.platId, adzConfig, mIntersLoadName);
                        String value = TypeUtil.ObjectToString(adValue.getValueMicros());
                        if (AdmobAdRevenueUtil.needUpRevenue(adValue, mIntersLoadName)){
                            if (TextUtils.equals(mIntersLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                                reportPrice(value, 1);
                            }else{
                                ReportManager.getInstance().putPriceValues(1, value);
                            }
                        }
                    }
                }
            });


            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        log( " onAdFailedToShowFullScreenContent");
                        notifyShowAdError(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        log( " Opened");
                        // isShow is cleared only by startRequestAd, so the show notification fires
                        // once per request.
                        if (!isShow) {
                            notifyShowAd();
                            isShow = true;
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        log( " Closed");
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        log( " onAdImpression");
                    }

                    @Override
                    public void onAdClicked() {
                        // Called when an ad is clicked.
                        log( " onAdClicked");
                        // isClick limits click notifications to one per request, even when the ad
                        // reports several clicks.
                        if (!isClick) {
                            notifyClickAd();
                            isClick = true;
                        }
                    }
                });
            }


        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // A failure always sends the request report, whatever the adapter name, unlike the
            // success path.
            interstialLoaded = false;

            reportRequestAd();
            log("FailedToLoad = " + error.getCode());
            notifyRequestAdFail("FailedToLoad = " + error.getCode());
            ErrorMsgReportManager.getInstance().reportErrorMsg(new ErrorMsgReportManager.LoadErrorBean(error.getCode(), error.getMessage()));

        }
    };

    private AdRequest getRequest() {
        return AdmobManager.getInstance().getRequest(ctx);
    }

    private void log(String msg) {
        // The tag is "Home Interstitial" only when adzCode equals "INTERSTITAL3"; otherwise it is
        // "Interstitial".
        String tag = TextUtils.equals("INTERSTITAL3", adzConfig.adzCode) ? "Home Interstitial" : "Interstitial";
        tag = adPlatConfig.platId + "------Admob " + tag;
        DAULogger.LogDByDebug(tag + msg);
    }


}
