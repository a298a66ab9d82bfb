/*
 * Wraps a Google Mobile Ads interstitial as a DAU interstitial adapter. startRequestAd builds an
 * ad unit id from the platform config and starts a load on the UI thread. mInterAdLoadListener
 * then stores the ad, reports the outcome and attaches a full-screen callback that reports shows,
 * closes, show errors and clicks. isLoaded combines the loaded flag with a one-hour expiry, and
 * startShowAd displays the stored ad. The flags interstialLoaded, isShow and isClick are shared by
 * the request, the callbacks and the checks, and each request resets them; ctx is cast to Activity
 * throughout, so it must be one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.ErrorMsgReportManager;

/**
 * 聚合 插屏代码 实现
 */
public class A4gInterstitialAdapter extends DAUInterstitialAdapter {
    public final static int ADPLAT_ID = 807;//平台id
    public final static int ADPLAT_ID2 = 881;//平台id
    private boolean interstialLoaded = false;//广告是否缓存成功
    private boolean isShow = false;//是否正在前台显示

    private String mPid;
    private InterstitialAd mInterstitialAd;

    private boolean isClick = false;

    /**
     * Load time in epoch seconds. It stays 0 when another mediated adapter served the ad, which
     * turns off the expiry check in isReadyShow.
     */
    private long mInterLoadedTime = 0;
    private String mIntersLoadName = "";
    /**
     * Expiry window of 3600, in seconds, to match the second-based timestamps rather than
     * milliseconds.
     */
    private static long ONE_HOUR_TIME = 60 * 60L;

    public A4gInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // These flags are reset first so that a show or click from the previous ad cannot suppress
        // reporting for this request.
        interstialLoaded = false;
        isShow = false;
        isClick = false;
        if (AdmobManager.getInstance().isUnderAndroid6())
            return false;
        // The config needs at least two comma-separated values, and the first two are rejoined
        // with a comma: "x,y,z" gives "x,y", while a lone "x" makes the method return false.
        String[] ADIDs = adPlatConfig.adIdVals.split(",");
        if (ADIDs.length < 2)
            return false;
        mPid = ADIDs[0] + "," + ADIDs[1];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid) || ctx == null || ((Activity) ctx).isFinishing())
            return false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("loadInters mInterstitialAd : " + String.valueOf(mInterstitialAd));
                InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
            }
        });
        // true only means the load was queued; success or failure arrives later through
        // mInterAdLoadListener.
        log("return true");
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd  ");
        // The show is skipped if the Activity is gone, and the runnable does nothing if no ad has
        // been stored yet.
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show((Activity) ctx);
                }
            }
        });
    }

    private boolean isReadyShow() {
        // Counts elapsed seconds since the load. An ad loaded at 1000 and checked at 4700 gives
        // 3700, which is above 3600, so isLoaded turns false and a fresh request is needed.
        long mTmpTime = (System.currentTimeMillis() / 1000) - mInterLoadedTime;
        DAULogger.LogE("showInterstitial time : " + mTmpTime);
        if (mInterLoadedTime != 0 && mTmpTime > ONE_HOUR_TIME) {//代表已经超时，认为loaded失败，应该重新拉取
            DAULogger.LogE("showInterstitial over time  ");
            return false;
        }
        return true;
    }

    @Override
    public boolean isLoaded() {
        return interstialLoaded && isReadyShow();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        interstialLoaded = false;
        if (mInterstitialAd != null)
            mInterstitialAd = null;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // Any later onAdLoaded is ignored until startRequestAd clears the flag, so only the
            // first ad of a request is kept and reported.
            if (!interstialLoaded) {
                interstialLoaded = true;
                log(" Loaded");

                mInterstitialAd = interstitialAd;
                if (mInterstitialAd.getResponseInfo() != null) {
                    mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                }
                log("  Loaded name : " + mIntersLoadName);
                // Request and readiness reporting and the expiry clock apply only when the adapter
                // named by AdmobManager.ADMOB_ADAPTER_NAME served the ad. Ads from other adapters
                // set canReportData false and never expire.
                if (!TextUtils.equals(mIntersLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                    canReportData = false;
                    mInterLoadedTime = 0;
                } else {
                    canReportData = true;
                    mInterLoadedTime = System.currentTimeMillis() / 1000;
                    reportRequestAd();//上报请求；
                    reportRequest();// 上报准备就绪请求；
                }
                // Success is reported whichever branch ran above.
                notifyRequestAdSuccess();//上报成功；
                ErrorMsgReportManager.getInstance().reportAdSuccess();

                // Set the ad event callback.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    /** Called when ad is shown. */
                    @Override
                    public void onAdShowedFullScreenContent() {
                        log(" Opened");
                        // isShow and isClick allow one show report and one click report per
                        // request.
                        if (!isShow) {
                            notifyShowAd();//上报展示
                            isShow = true;
                        }
                    }

                    /** Called when ad impression. */
                    @Override
                    public void onAdImpression() {
                        log(" onAdImpression");
                    }

                    /** Called when ad is dismissed. */
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        log(" Closed");
                        notifyCloseAd();//上报关闭广告
                    }


                    /** Called when ad fails to show. */
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        log(" onAdFailedToShowFullScreenContent");
                        notifyShowAdError(adError.getCode(), adError.getMessage());//上报展示失败
                    }

                    @Override
                    public void onAdClicked() {
                        log(" onAdClicked");
                        if (!isClick) {
                            notifyClickAd();//上报点击事件
                            isClick = true;
                        }
                    }
                });
            }
        }


        /*
         * 广告无法加载时事件
         */
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            interstialLoaded = false;
            // The request is reported regardless of adapter, unlike in onAdLoaded. The error code
            // then goes to the base class, and the code and message go to ErrorMsgReportManager.
            reportRequestAd();//上报请求；
            log("FailedToLoad = " + adError.getCode() + " " + adError.getMessage());
            notifyRequestAdFail("FailedToLoad = " + adError.getCode());//上报失败；需要带上平台理由
            ErrorMsgReportManager.getInstance().reportErrorMsg(
                    new ErrorMsgReportManager.LoadErrorBean(adError.getCode(), adError.getMessage()));
        }
    };

    private AdRequest getRequest() {
        return AdmobManager.getInstance().getRequest(ctx);
    }
    private void log(String msg) {
        // Debug logs label the adz code "INTERSTITAL3" as the home interstitial and any other code
        // as a plain interstitial.
        String type = TextUtils.equals("INTERSTITAL3", adzConfig.adzCode) ? "Home Interstitial" : "Interstitial";
        String log = adPlatConfig.platId + "------A4g " + type;
        DAULogger.LogDByDebug(log + msg);
    }
}
