/*
 * Wraps a Google Mobile Ads rewarded ad as a DAU video adapter. startRequestAd derives the ad unit
 * id and loads on the UI thread, and mRewardedAdLoadCallback stores the ad, reports the result and
 * attaches a full-screen callback for open, close, show errors and clicks. startShowAd shows the
 * stored ad with a listener that reports the reward and then completion. isLoaded combines the
 * loaded flag with a one-hour expiry on mVideoLoadedTime, and loaded is cleared once the ad opens.
 * ctx is cast to Activity and must be one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.ErrorMsgReportManager;

/**
 * 聚合 视频代码 实现
 */
public class A4gVideoAdapter extends DAUVideoAdapter {
    public final static int ADPLAT_ID = 807;//平台id
    public final static int ADPLAT_ID2 = 881;//平台id
    private RewardedAd mVideoAd = null;
    private RewardItem item;

    private String mPid;
    private boolean loaded = false;//广告是否缓存成功

    /**
     * Epoch seconds of the last load. It stays 0 for ads from other mediated adapters, so those
     * never expire.
     */
    private long mVideoLoadedTime = 0;
    private String mVideoLoadName = "";
    private boolean isClick = false;

    private static long ONE_HOUR_TIME = 60 * 60L;

    public A4gVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // These early returns happen before loaded and isClick are reset, so a request rejected
        // here leaves the earlier state in place.
        if (AdmobManager.getInstance().isUnderAndroid6())
            return false;
        String[] ADIDs = adPlatConfig.adIdVals.split(",");
        if (ADIDs.length < 2)
            return false;
        loaded = false;
        isClick = false;
        // Keeps the first two comma-separated config values, joined with a comma, so "a,b,c"
        // becomes "a,b".
        mPid = ADIDs[0] + "," + ADIDs[1];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid))
            return false;

        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("RewardedVideo:初始化Video");
                    RewardedAd.load(ctx, mPid, getRequest(),
                            mRewardedAdLoadCallback);

                }
            });
            // true only means the load was queued; the outcome comes through
            // mRewardedAdLoadCallback.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        log("startShowAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) ctx;
                if (mVideoAd != null) {
                    // The reward listener reports the reward with an empty string and then
                    // completion, so completion is tied to earning the reward rather than to
                    // closing the ad.
                    mVideoAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Handle the reward.
                            log("onUserEarnedReward:" + rewardItem.getType() + rewardItem.getAmount());
                            notifyVideoRewarded("");//上报视频奖励回调
                            notifyVideoCompleted();//上报视频播放完成
                        }
                    });
                }
            }
        });
    }


    private boolean isReadyShow() {
        // An ad stamped at 1000 and checked at 4601 gives 3601 seconds, which is above 3600, so
        // isLoaded turns false.
        long mTmpTime = (System.currentTimeMillis() / 1000) - mVideoLoadedTime;
        DAULogger.LogE("isLoaded time : " + mTmpTime);
        if (mVideoLoadedTime != 0 && mTmpTime > ONE_HOUR_TIME) {//代表已经超时，认为loaded失败，应该重新拉取
            DAULogger.LogE("isLoaded over time  ");
            return false;
        }
        return true;
    }

    @Override
    public boolean isLoaded() {
        return loaded && isReadyShow();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Drops the references to both the stored ad and the load callback.
        if (mVideoAd != null) {
            mVideoAd = null;
        }
        if (mRewardedAdLoadCallback != null) {
            mRewardedAdLoadCallback = null;
        }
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
    public void onResume() {

    }

    private RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            log("RewardedVideoLoaded");
            // Each call overwrites the stored ad and sets loaded, because this callback has no
            // guard against a second load.
            loaded = true;
            mVideoAd = rewardedAd;
            if (mVideoAd.getResponseInfo() != null) {
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
            }
            log(" Loaded name : " + mVideoLoadName);
            // Reporting and the expiry clock are enabled only for ads served by the adapter named
            // AdmobManager.ADMOB_ADAPTER_NAME. Other adapters set canReportData false and leave
            // the time at 0.
            if (!TextUtils.equals(mVideoLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                canReportData = false;
                mVideoLoadedTime = 0;
            } else {
                canReportData = true;
                mVideoLoadedTime = System.currentTimeMillis() / 1000;
                reportRequestAd();//上报请求；
                reportRequest();// 上报准备就绪请求；
            }

            notifyRequestAdSuccess();//上报激励视频请求成功；
            ErrorMsgReportManager.getInstance().reportAdSuccess();
            item = mVideoAd.getRewardItem();
            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    log("onRewardedAdOpened");
                    // Clearing loaded here means isLoaded reports false once the ad has started
                    // showing.
                    loaded = false;
                    notifyVideoStarted();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    log("onRewardedAdFailedToShow:" + adError.getCode());
                    // A failed show is reported as a close first, and then as a show error with
                    // the SDK's code and message.
                    notifyCloseVideoAd();
                    notifyShowAdError(adError.getCode(), adError.getMessage());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    log("onRewardedAdClosed");
                    // Called when ad is dismissed.
                    notifyCloseVideoAd();//上报激励视频播放结束回调
                }

                @Override
                public void onAdImpression() {
                    log("onAdImpression");

                }


                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    // isClick limits click reporting to one per request, and startRequestAd resets
                    // it.
                    if (!isClick) {
                        notifyClickAd();
                        isClick = true;
                    }

                }
            });

        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            loaded = false;
            // Failure reports the request regardless of adapter. The error code then goes to the
            // base class, and the code and message go to ErrorMsgReportManager.
            reportRequestAd();//上报请求；
            log("RewardedVideoAdFailedToLoad = " + adError.getCode() + " " + adError.getMessage());
            notifyRequestAdFail("RewardedVideoAdFailedToLoad = " + adError.getCode());//上报失败；需要带上平台理由
            ErrorMsgReportManager.getInstance().reportErrorMsg(
                    new ErrorMsgReportManager.LoadErrorBean(adError.getCode(), adError.getMessage()));
        }
    };

    private AdRequest getRequest() {
        return AdmobManager.getInstance().getRequest(ctx);
    }

    private void log(String msg) {
        String log = adPlatConfig.platId + "------A4g Video ";
        DAULogger.LogDByDebug(log + msg);
    }
}
