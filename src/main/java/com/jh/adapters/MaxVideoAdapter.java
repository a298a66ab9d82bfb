/*
 * Adapts an AppLovin MAX rewarded ad unit to the DAU video adapter contract. startRequestAd takes
 * the first comma-separated ID from the platform config and sets the AppLovin user identifier to
 * the device ID. It then initializes the SDK through ApplovinApp if needed and calls loadAd.
 * loadAd attaches listeners that map MAX playback, reward, click, close and load callbacks to the
 * base class notify methods. The network name of the loaded ad selects the platform ID for request
 * reporting and the revenue reporting path. The rewarded ad object stays in use until
 * onFinishClearCache drops it, and ctx must be an Activity.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.MaxAdRevenueUtil;
import com.google.ads.MaxReportManager;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.TypeUtil;

public class MaxVideoAdapter extends DAUVideoAdapter {
    // 联盟ID
    public final static int ADPLAT_ID = 760;
    public final static int ADPLAT_ID2 = 805;

    private final static String NETWORKNAME = "AppLovin";
    private final static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private MaxRewardedAd rewardedAd;
    private String mPid;
    private String mVideoLoadName;
    /**
     * Static, so every instance of this class shares it and keeps the first configured platform
     * ID. The load callbacks write it back into adPlatConfig because an exchange fill replaces
     * that with 805.
     */
    private static int platId;

    public MaxVideoAdapter(Context ctx, DAUVideoConfig dauConfig, DAUAdPlatDistribConfig dauAdPlat, DAUVideoCoreListener listener) {
        super(ctx, dauConfig, dauAdPlat, listener);
    }

    @Override
    public int getAdPlatId() {
        // Always returns 760, even when request data for an exchange fill went out under 805.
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
        // False before the first load and after onFinishClearCache has dropped the ad, since
        // readiness is read from the MAX object.
        if (rewardedAd != null && rewardedAd.isReady()) {
            log( " isLoad true : ");
            return true;
        }

        return false;
    }


    /**
     * 请求广告
     */
    @Override
    public boolean startRequestAd() {
        // Only the first ID is used, so "abc,def" gives mPid "abc". An empty adIdVals yields one
        // empty string, which the isEmpty check rejects, and "," yields no elements and returns
        // here.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 1){
            return false;
        }
        mPid = keys[0];
        // Filled only while still zero, so the first config's ID sticks for the whole process.
        if (platId == 0) {
            platId = adPlatConfig.platId;
        }
        log("广告开始 pid : " + mPid);
        log("广告开始 platId : " + platId);
        if (TextUtils.isEmpty(mPid)){
            return false;
        }
        // The request fails if the Activity is finishing, because the rewarded ad is tied to it;
        // the cast assumes ctx is an Activity.
        if ((ctx == null) || (((Activity) ctx).isFinishing())) {
            return false;
        }

        // The device ID is set as the SDK user identifier on every request, before initialization
        // and before loading.
        AppLovinSdk.getInstance(ctx).setUserIdentifier(DevicesUtils.getDeviceId(false));

        // Returns true even when loading must wait for SDK initialization, and the real result is
        // delivered later through the notify callbacks.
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
        if (rewardedAd == null) {
            // Obtained from MAX's getInstance factory for this ad unit ID and Activity, then
            // reused until onFinishClearCache nulls it. The listeners are replaced on every call.
            rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);
        }
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                log("onRewardedVideoStarted");
                // Playback start is signalled from this callback and not from onAdDisplayed, which
                // only logs.
                notifyVideoStarted();
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                log(" onRewardedVideoCompleted");
                notifyVideoCompleted();
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                log(" onUserRewarded");
                // The amount and label in MaxReward are not passed on, and an empty string is sent
                // instead.
                notifyVideoRewarded("");
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log(" onAdLoaded");
                if (maxAd.getNetworkName() != null){
                    mVideoLoadName = maxAd.getNetworkName();
                }
                log(" Video Loaded name : " + mVideoLoadName);
                // AppLovin fills report under the configured platId and exchange fills under 805,
                // while other mediated networks disable canReportData. Success is notified
                // regardless of the branch taken.
                switch (mVideoLoadName) {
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
                log(" onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" onAdHidden");
                notifyCloseVideoAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log("  onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                log("onAdLoadFailed: " + maxError.getMessage());
                // Puts the configured platId back before reporting the failed request, undoing any
                // 805 left by an earlier exchange fill.
                adPlatConfig.platId = platId;
                reportRequestAd();
                notifyRequestAdFail(maxError.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // Only logged, with no close or failure notification to the listener.
                log("  onAdDisplayFailed : ");
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue at or below zero is not reported.
                if (ad != null && ad.getRevenue() > 0){
                    AdmobManager.getInstance().reportMaxAppPurchase(ad, ADPLAT_ID, adzConfig, mVideoLoadName);
                    // Revenue is scaled by one million before conversion to text, so 0.0025
                    // becomes 2500.0.
                    String currency = TypeUtil.ObjectToString(ad.getRevenue() * 1000000);
                    if (MaxAdRevenueUtil.needUpRevenue(ad)) {
                        // AppLovin and exchange fills use the adapter's reportPrice. Other
                        // networks go to MaxReportManager with a placement ID from
                        // MaxAdRevenueUtil using type 4, where the interstitial adapter passes 1.
                        if (TextUtils.equals(mVideoLoadName, NETWORKNAME) || TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)){
                            reportPrice(currency, 1);
                        }else {
                            String adPid = MaxAdRevenueUtil.getReportPid(ad, 4);
                            MaxReportManager.getInstance().reportPrice(adPid, currency);
                        }
                    }
                }
            }
        });
        rewardedAd.loadAd();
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
        // Nothing is shown and nothing is notified when the Activity is missing or finishing.
        if ((ctx == null) || (((Activity) ctx).isFinishing())) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }

    /**
     *  关闭广告后清除缓存
     */
    @Override
    public void onFinishClearCache(){
        log(" onFinishClearCache");
        // Clearing the listener before dropping the reference keeps the old ad's callbacks away
        // from this adapter, and the next loadAd obtains the instance again.
        if (rewardedAd != null) {
            rewardedAd.setListener(null);
            rewardedAd = null;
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

    /**
     * Left empty, unlike the interstitial adapter, so the base class pause and resume handling
     * does not run for video.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg)  {
        // Messages carry the static platId as a prefix, so with 760 they read "760------Max Video
        // onAdHidden".
        String tag = platId + "------" + "Max Video ";
        DAULogger.LogDByDebug(tag + msg);
    }

}
