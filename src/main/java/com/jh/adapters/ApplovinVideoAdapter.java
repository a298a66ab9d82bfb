/*
 * Wraps an AppLovin incentivized interstitial as a rewarded-video adapter and turns its callbacks
 * into the base adapter's notify methods. startRequestAd takes the zone id from the config and
 * initializes the AppLovin SDK through ApplovinApp when needed. loadAd then preloads on the UI
 * thread with the load listener field, which reports success or failure. Later, startShowAd shows
 * the same ad object if it is ready and attaches reward, playback, display and click listeners.
 * Every callback that carries an ad compares its zone id with mPid, so events for other zones are
 * dropped; onFinishClearCache nulls both the load listener and the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

import java.util.Map;

public class ApplovinVideoAdapter extends DAUVideoAdapter {

    /**
     * Public platform id constants; logging uses adPlatConfig.platId, not these values.
     */
    public final static int ADPLAT_ID = 657;
    public final static int ADPLAT_ID2 = 658;
    public final static int ADPLAT_ID3 = 659;
    /**
     * Created on the first loadAd and reused by later preloads until onFinishClearCache drops it.
     */
    private AppLovinIncentivizedInterstitial rewardedAd;
    /**
     * Zone id for this placement, set from the first comma-separated entry of adIdVals and checked
     * against the ad in each callback.
     */
    private String mPid;

    public ApplovinVideoAdapter(Context context, DAUVideoConfig dauConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(context, dauConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // Below Android 6, as judged by AdmobManager, no request is made and the caller is told
        // the request failed.
        if(AdmobManager.getInstance().isUnderAndroid6()){
            return false;
        }
        String mAdIdString = adPlatConfig.adIdVals;
        // Splitting "zoneA,zoneB" gives mPid "zoneA". A value of only commas yields no elements
        // and returns false. An empty string yields one empty id, which the isEmpty check below
        // rejects.
        String[] ids = mAdIdString.split(",");
        if (ids.length >= 1) {
            mPid = ids[0];
            log("广告开始 pid : " + mPid);
            // ctx must be an Activity: it is cast for isFinishing here and for runOnUiThread in
            // loadAd and startShowAd.
            if (!TextUtils.isEmpty(mPid)
                    && ctx != null
                    && !((Activity) ctx).isFinishing()) {
                if (ApplovinApp.getInstance().isInit()){
                    loadAd();
                }else {
                    // When the SDK is not ready yet, the load waits for onInitSucceed; true is
                    // still returned because the request has been started.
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
        }
        return false;
    }

    private void loadAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("广告请求 ");
                if (rewardedAd==null) {
                    rewardedAd = AppLovinIncentivizedInterstitial.create(mPid, AppLovinSdk.getInstance(ctx));
                }
                // The outcome arrives asynchronously in the load listener field below, not through
                // a return value.
                rewardedAd.preload(listener);
            }
        });
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx != null
                && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If no ad is ready yet, the call does nothing and no show or error
                    // notification is sent.
                    if (rewardedAd != null && rewardedAd.isAdReadyToDisplay()) {
                        // The four listeners passed here belong to this show; each forwards only
                        // events whose zone id equals mPid.
                        rewardedAd.show(ctx, new AppLovinAdRewardListener() {
                                    @Override
                                    public void userRewardVerified(AppLovinAd ad, Map<String, String> map) {
                                        if(mPid.equals(ad.getZoneId())){
                                            log("userRewardVerified");
                                        }
                                    }

                                    @Override
                                    public void userOverQuota(AppLovinAd ad, Map<String, String> map) {
                                        if(mPid.equals(ad.getZoneId())){
                                            log("userOverQuota");
                                        }
                                    }

                                    @Override
                                    public void userRewardRejected(AppLovinAd ad, Map<String, String> map) {
                                        if(mPid.equals(ad.getZoneId())){
                                            log("userRewardRejected");
                                        }
                                    }

                                    @Override
                                    public void validationRequestFailed(AppLovinAd ad, int i) {
                                        if(mPid.equals(ad.getZoneId())){
                                            log("validationRequestFailed");
                                        }
                                    }
                                },
                                new AppLovinAdVideoPlaybackListener() {
                                    @Override
                                    public void videoPlaybackBegan(AppLovinAd ad) {
                                        if(mPid.equals(ad.getZoneId())){
                                            log("videoPlaybackBegan:"+ad.getZoneId());
                                        }
                                    }

                                    @Override
                                    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                                        if(mPid.equals(ad.getZoneId())){
                                            log("videoPlaybackEnded:"+ad.getZoneId());
                                            // Completion and reward are both reported when
                                            // playback ends, only if fullyWatched is true. The
                                            // reward-verification callbacks above only log.
                                            if (fullyWatched) {
                                                notifyVideoCompleted();
                                                notifyVideoRewarded("");
                                            }
                                        }
                                    }
                                },
                                new AppLovinAdDisplayListener() {
                                    @Override
                                    public void adDisplayed(AppLovinAd ad) {
                                        if(mPid.equals(ad.getZoneId())){
                                            log("adDisplayed:"+ad.getZoneId());
                                            // Display of the ad, not the start of playback, is
                                            // what reports the video as started.
                                            notifyVideoStarted();
                                        }
                                    }

                                    @Override
                                    public void adHidden(AppLovinAd ad) {
                                        if(mPid.equals(ad.getZoneId())){
                                            log("adHidden:"+ad.getZoneId());
                                            notifyCloseVideoAd();
                                        }
                                    }
                                },
                                new AppLovinAdClickListener() {
                                    @Override
                                    public void adClicked(AppLovinAd ad) {
                                        if(mPid.equals(ad.getZoneId())){
                                            log("adClicked:"+ad.getZoneId());
                                            notifyClickAd();
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        // Ready means an ad object exists and AppLovin reports a preloaded ad available to
        // display.
        if (rewardedAd != null && rewardedAd.isAdReadyToDisplay()) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Releases the load listener and the ad object, so the next loadAd creates a new
        // incentivized interstitial.
        if (listener != null) {
            listener = null;
        }

        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Gives up on the pending request through the base class finish().
        finish();
    }

    /**
     * Receives preload results for loadAd; as a field, the same listener object is passed to every
     * preload.
     */
    private AppLovinAdLoadListener listener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            // Success is reported only for this adapter's zone. Failures carry no ad, so they are
            // always forwarded, with the error code as text.
            if(mPid.equals(appLovinAd.getZoneId())){
                log("adReceived:"+appLovinAd.getZoneId());
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            log("failedToReceiveAd");
            notifyRequestAdFail(String.valueOf(errorCode));
        }
    };

    private void log(String msg) {
        // Prefixes each message with the configured platform id.
        String platId = adPlatConfig.platId+"";
        DAULogger.LogDByDebug(platId + "------Applovin Video " + msg);
    }
}
