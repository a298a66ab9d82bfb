/*
 * Wraps a Yandex RewardedAd for the DAU rewarded-video flow. startRequestAd clears isLoad,
 * destroys any earlier ad and loads a new one for the ad unit in adIdVals on the UI thread. The
 * listener sets isLoad on success and turns display, dismissal, clicks and rewards into base class
 * notifications. startShowAd and isLoaded both need isLoad and the SDK's own isLoaded, so a show
 * goes ahead only after the current request has loaded.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

public class YandexVideoAdapter extends DAUVideoAdapter {

    public static final int ADPLAT_ID = 844;
    /**
     * Cleared on every request and set only in onAdLoaded, tying readiness to the latest load.
     */
    private boolean isLoad;

    public YandexVideoAdapter(Context context,
                              DAUVideoConfig adapterConfig, DAUAdPlatDistribConfig adPlatConfig,
                              DAUVideoCoreListener coreListener) {
        super(context, adapterConfig, adPlatConfig, coreListener);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false; //>=23  去请求
        }
        // Cleared before the id checks, so a request rejected below still makes isLoaded return
        // false.
        isLoad = false;

        String[] meid = adPlatConfig.adIdVals.split(",");

        if (meid.length < 2) {
            return false;
        }
        // The ad unit id is the second comma field; "A," splits to one element and is rejected
        // above.
        final String mPid = meid[1];
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        if (ctx == null ||
                (((Activity) ctx).isFinishing())) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous ad is destroyed before a new one is created, so one RewardedAd
                // stays live per adapter.
                if (rewardedAd != null) {
                    rewardedAd.destroy();
                    rewardedAd = null;
                }
                rewardedAd = new RewardedAd(ctx);
                rewardedAd.setAdUnitId(mPid);
                rewardedAd.setRewardedAdEventListener(rewardedAdEventListener);
                AdRequest adRequest = new AdRequest.Builder().build();
                rewardedAd.loadAd(adRequest);
            }
        });
        // true only means the load was queued; the result arrives through rewardedAdEventListener.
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
                // If any condition fails, the call does nothing and sends no notification.
                if (rewardedAd != null && isLoad && rewardedAd.isLoaded()) {
                    rewardedAd.show();
                }
            }
        });
    }


    @Override
    public void requestTimeOut() {
        //在超时时间达到之后，如果请求还未成功或者失败，将作为超时处理
    }

    @Override
    public boolean isLoaded() {
        // Uses the same condition as startShowAd, so true here means a show call would proceed.
        return rewardedAd != null && isLoad && rewardedAd.isLoaded();
    }

    @Override
    public void onFinishClearCache() {
        //可自行处理资源
    }

    private void log(String log) {
        String logString = adPlatConfig.platId + "------Yandex Video ";
        DAULogger.LogDByDebug(logString + log);
    }


    /**
     * Null until the first UI-thread load assigns it.
     */
    private RewardedAd rewardedAd;
    RewardedAdEventListener rewardedAdEventListener = new RewardedAdEventListener() {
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
            log("onDisplay");
            // Display is reported as the video start and dismissal as its close.
            notifyVideoStarted();
        }

        @Override
        public void onAdDismissed() {
            log("onDismiss");
            notifyCloseVideoAd();
        }

        @Override
        public void onLeftApplication() {

        }

        @Override
        public void onReturnedToApplication() {

        }

        @Override
        public void onRewarded(Reward reward) {
            // A reward reports completion first and then the reward, with an empty string as the
            // reward argument.
            log("onReward");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdClicked() {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onImpression(ImpressionData impressionData) {
            log("onImpression");
        }
    };
}
