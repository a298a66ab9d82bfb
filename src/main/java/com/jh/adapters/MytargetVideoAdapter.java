/*
 * Wraps a myTarget rewarded video for the DAU video adapter contract. startRequestAd takes the
 * placement id from the second comma-separated config entry and initializes the SDK through
 * MytargetInitManager. Once init succeeds, it destroys any previous RewardedAd and loads a new
 * one. The shared listener converts SDK events into base class notifications, and onReward reports
 * both completion and reward. isLoaded needs a live rewardedAd and mLoaded, and startShowAd checks
 * it on the UI thread before calling show.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.my.target.common.models.IAdLoadingError;

/**
 * mytarget 激励视频
 */
public class MytargetVideoAdapter extends DAUVideoAdapter {


    public static final int ADPLAT_ID = 726;
    /**
     * Created only in the init success callback and set to null by onFinishClearCache.
     */
    private RewardedAd rewardedAd;
    /**
     * Reset when a new ad is created and set from onLoad.
     */
    private boolean mLoaded = false;

    public MytargetVideoAdapter(Context context, DAUVideoConfig videoConfig,
                                DAUAdPlatDistribConfig adsdkConfig, DAUVideoCoreListener coreListener) {
        super(context, videoConfig, adsdkConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // The placement id is the second comma-separated entry, so "abc,67890" yields mPid
        // "67890"; a value with no comma returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) return false;
        final String mPid = ids[1];
        if (TextUtils.isEmpty(mPid)){
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The true return only means init was requested; loading succeeds or fails later through
        // listener, and onInitFail is empty.
        MytargetInitManager.getInstance().initSDK(ctx, "",new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // The check is repeated because the Activity can finish while the SDK initializes.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                if (rewardedAd != null) {
                    rewardedAd.destroy();
                    rewardedAd = null;
                }
                log("mpid：" + mPid);
                // parseInt throws on a non-numeric id, and it runs after startRequestAd has
                // already returned true.
                rewardedAd = new RewardedAd(Integer.parseInt(mPid),ctx);
                // Cleared before load so isLoaded reads false until this ad reports onLoad.
                mLoaded = false;
                rewardedAd.setListener(listener);
                rewardedAd.load();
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
                // Rechecked on the UI thread since the ad may be cleared between the call and the
                // posted run.
                if(isLoaded()){
                    rewardedAd.show();
                }
            }
        });

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        // True once onLoad has arrived for the current ad.
        return rewardedAd!=null&&mLoaded;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }


    @Override
    public void onPause() {

    }



    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // mLoaded is not reset here, but isLoaded still returns false because it also requires
        // rewardedAd to be non-null.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }

        if (listener != null) {
            listener = null;
        }
    }

    private void log(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append(adPlatConfig.platId).append(
                "------Mytarget Video ").append(msg);
        DAULogger.LogDByDebug(sb.toString());
    }


    RewardedAd.RewardedAdListener listener = new RewardedAd.RewardedAdListener() {

        @Override
        public void onLoad(RewardedAd ad) {
            log("onLoad");
            // Compares the callback's ad with the current field, so an onLoad from an ad that was
            // already replaced leaves mLoaded false; success is still notified either way.
            mLoaded = (ad == rewardedAd);
            notifyRequestAdSuccess();
        }

        @Override
        public void onNoAd(IAdLoadingError reason, RewardedAd ad) {
            log("onNoAd:"+reason.getMessage());
            // Only the log keeps the SDK reason; the failure passed on carries the fixed text
            // "onNoAd:".
            notifyRequestAdFail("onNoAd:");
        }

        @Override
        public void onClick(RewardedAd ad) {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onDismiss(RewardedAd ad) {
            log("onDismiss");
            notifyCloseVideoAd();
        }

        @Override
        public void onReward(Reward reward, RewardedAd ad) {

            // A granted reward reports completion first, then the reward, without passing any
            // detail from the SDK's Reward object.
            log("onReward");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onDisplay(RewardedAd ad) {
            log("onDisplay");
            // The SDK display event is reported as the video starting.
            notifyVideoStarted();
        }

    };

}
