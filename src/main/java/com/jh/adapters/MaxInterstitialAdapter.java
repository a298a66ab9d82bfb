/*
 * Adapts an AppLovin MAX interstitial ad unit to the DAU interstitial adapter contract.
 * startRequestAd takes the first comma-separated ID from the platform config and initializes the
 * AppLovin SDK through ApplovinApp if needed; loadAd then attaches the listeners and starts the
 * load. MAX callbacks are turned into the base class notify methods. The network name of the
 * loaded ad decides which platform ID request data is reported under and which path revenue is
 * reported through. The ad object is reused across loads until onFinishClearCache drops it, and
 * ctx must be an Activity for both requesting and showing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.ads.MaxAdRevenueUtil;
import com.google.ads.MaxReportManager;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.TypeUtil;

public class MaxInterstitialAdapter extends DAUInterstitialAdapter {
    // 联盟ID
    public final static int ADPLAT_ID = 760;
    public final static int ADPLAT_ID2 = 805;

    private final static String NETWORKNAME = "AppLovin";
    private final static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private MaxInterstitialAd interstitialAd;
    private String mIntersLoadName;
    private String mPid;
    /**
     * Static, so every instance of this class shares it and keeps the platform ID from the first
     * config that set it. onAdLoaded and onAdLoadFailed copy it back into adPlatConfig because an
     * exchange fill may have overwritten that with 805.
     */
    private static int platId;

    public MaxInterstitialAdapter(Context ctx, DAUInterstitialConfig dauConfig, DAUAdPlatDistribConfig dauAdPlat, DAUInterstitialCoreListener listener) {
        super(ctx, dauConfig, dauAdPlat, listener);
    }

    @Override
    public int getAdPlatId() {
        // Always returns 760, even when the fill came from the exchange network and request data
        // was reported under 805.
        return ADPLAT_ID;
    }

    /**
     *  是否支持缓存
     */
    @Override
    public boolean isCacheRequest(){
        return false;
    }

    /**
     * 是否加载完成
     */
    @Override
    public boolean isLoaded() {
        // Readiness comes straight from the MAX ad object, so this is false before the first load
        // and after onFinishClearCache has dropped the ad.
        if (interstitialAd != null && interstitialAd.isReady()) {
            log( " isInterstitialReady true : ");
            return true;
        }

        return false;
    }

    /**
     * 请求广告
     */
    @Override
    public boolean startRequestAd() {
        // Only the first ID is used, so "abc,def" gives mPid "abc". An empty adIdVals splits to
        // one empty string, which the isEmpty check below rejects, while "," splits to no elements
        // and returns here.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 1){
            return false;
        }
        mPid = keys[0];
        // Set only once per process because platId is static, so later configs with another ID do
        // not change it.
        if (platId == 0) {
            platId = adPlatConfig.platId;
        }
        log("广告开始 pid : " + mPid);
        log("广告开始 platId : " + platId);
        if (TextUtils.isEmpty(mPid)){
            return false;
        }
        // The request fails if the host Activity is finishing, since the MAX ad is bound to it;
        // the cast assumes ctx is an Activity.
        if ((ctx == null) || (((Activity) ctx).isFinishing())) {
            return false;
        }

        // When the SDK is not yet initialized, loading waits for the init callback. True is still
        // returned, and the outcome arrives later through notifyRequestAdSuccess or
        // notifyRequestAdFail.
        if (ApplovinApp.getInstance().isInit()){
            loadAd();
        }else {
            ApplovinApp.getInstance().initSDK(ctx, new ApplovinApp.onInitListener() {
                @Override
                public void onInitSucceed() {
                    log(" onInitSucceed");
                    loadAd();
                }
            });
        }

        return true;
    }

    private void loadAd() {
        // The ad object is kept across requests and recreated only after onFinishClearCache nulls
        // it, but the listeners are replaced on every call.
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        }
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log(" onAdLoaded");
                // A null network name keeps the value from an earlier load.
                if (maxAd.getNetworkName() != null){
                    mIntersLoadName = maxAd.getNetworkName();
                }
                log(" Inter Loaded name : " + mIntersLoadName);
                // Fills from AppLovin itself are reported under the configured platId and exchange
                // fills under 805, while any other mediated network turns canReportData off.
                // Success is notified in every case.
                switch (mIntersLoadName) {
                    case NETWORKNAME:
                        canReportData = true;
                        adPlatConfig.platId = platId;
                        reportRequestAd();
                        reportRequest();
                        break;
                    case NETWORKNAME_EXCHANGE:
                        canReportData = true;
                        adPlatConfig.platId = ADPLAT_ID2;
                        reportRequestAd();
                        reportRequest();
                        break;
                    default:
                        canReportData = false;
                        break;
                }
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" onAdDisplayed ");
                notifyShowAd();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" onAdHidden ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                log(" onAdLoadFailed : " + maxError.getMessage());
                // Restores the configured platId before reporting, since an earlier exchange fill
                // may have left 805 in adPlatConfig.
                adPlatConfig.platId = platId;
                reportRequestAd();
                notifyRequestAdFail(maxError.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // Only logged, so the listener gets no show, close or failure notification for
                // this case.
                log(" onAdDisplayFailed :" + maxError.getMessage());
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Zero or negative revenue is ignored.
                if (ad != null && ad.getRevenue() > 0){
                    AdmobManager.getInstance().reportMaxAppPurchase(ad, ADPLAT_ID, adzConfig, mIntersLoadName);
                    // Revenue is scaled by one million before conversion to text, so 0.0025
                    // becomes 2500.0.
                    String currency = TypeUtil.ObjectToString(ad.getRevenue() * 1000000);
                    if (MaxAdRevenueUtil.needUpRevenue(ad)) {
                        // AppLovin and exchange fills go through the adapter's own reportPrice.
                        // Other networks are reported through MaxReportManager, using a placement
                        // ID from MaxAdRevenueUtil with type 1, where the video adapter passes 4.
                        if (TextUtils.equals(mIntersLoadName, NETWORKNAME) || TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)){
                            reportPrice(currency, 1);
                        }else {
                            String adPid = MaxAdRevenueUtil.getReportPid(ad, 1);
                            MaxReportManager.getInstance().reportPrice(adPid, currency);
                        }
                    }
                }
                }
        });
        interstitialAd.loadAd();
    }

    private String getReportPid(MaxAd ad, int type) {
        String adPlatform = ad.getNetworkName();
        String pid = ad.getNetworkPlacement();
        if (adPlatform.equals("Chartboost")
                || adPlatform.equals("IronSource")
                || adPlatform.equals("Verve")
                || adPlatform.equalsIgnoreCase("hybid"))
            if (!TextUtils.isEmpty(pid)) pid = pid + type;
        return pid;
    }
    /**
     *  显示广告
     */
    @Override
    public void startShowAd(){
        log("startShowAd");
        // Showing is skipped without any notification when the Activity is gone or finishing.
        if ((ctx == null) || (((Activity) ctx).isFinishing())) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }

    /**
     *  关闭广告后清除缓存
     */
    @Override
    public void onFinishClearCache(){
        log("onFinishClearCache");
        // Detaching the listener keeps callbacks from the old ad from reaching this adapter, and
        // the next loadAd then builds a fresh ad object.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    /**
     * 调用者超时
     */
    @Override
    public  void requestTimeOut(){
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void log(String msg)  {
        // Every message is prefixed with the static platId, so with 760 it reads "760------Max
        // Interstitial  onAdLoaded".
        String tag = platId + "------" + "Max Interstitial ";
        DAULogger.LogDByDebug(tag + msg);
    }

    @Override
    public void onShowDelay() {
        log(" onShowDelay");
    }
}
