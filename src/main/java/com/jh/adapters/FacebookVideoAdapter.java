/*
 * Loads and shows Facebook rewarded videos and rotates through placement ids the same way as the
 * interstitial adapter. The first comma entry of adIdVals is split on "/" into mVideoIds. mPid
 * moves one step per request, or starts at a random index. The load runs only after the
 * FacebookAdsManager init callback reports success. The listener reports only the first load
 * result per request, using isLoadBack, and maps SDK events to video start, completion, reward and
 * close.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

import java.util.Random;

public class FacebookVideoAdapter extends DAUVideoAdapter{
    public final static int ADPLAT_ID =  664;
    private String mPid;
    /**
     * isLoadBack is reset to false at the start of each load and set by the first onError or
     * onAdLoaded, so a second result for the same load is ignored.
     */
    private boolean isLoadBack=false;
    private RewardedVideoAd rewardedVideoAd;
    private String[] mVideoIds;

    public FacebookVideoAdapter(Context context, DAUVideoConfig adzPosCofig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(context, adzPosCofig, adPlatConfig, listener);
        log("FacebookVideoAdapter adPlatConfig.adIdVals : " + adPlatConfig.adIdVals);
        mVideoIds = adPlatConfig.adIdVals.split(",")[0].split("/");

    }

    @Override
    public boolean startRequestAd() {

        log("startRequestAd");
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        // split never returns an empty array, so this check passes whenever the constructor
        // succeeded.
        if (mVideoIds != null && mVideoIds.length > 0){
            if (!TextUtils.isEmpty(mPid)){
                for (int i=0; i<mVideoIds.length; i++){
                    if (TextUtils.equals(mPid, mVideoIds[i])){
                        if (i == (mVideoIds.length -1)){ //最后一个要取第一个
                            mPid = mVideoIds[0];
                        } else {
                            mPid = mVideoIds[i+1];
                        }
                        break;
                    }
                }
            } else {
                Random rand = new Random();
                int d = rand.nextInt(mVideoIds.length);
                log("startRequestAd d : " + d);
                // For example, with ids {"a","b"} and d = 1, the first request uses "b" and the
                // next one wraps to "a".
                mPid = mVideoIds[d];
            }

            log("startRequestAd mPid : " + mPid);
            if( TextUtils.isEmpty(mPid)
                    || ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            final FacebookAdsManager instance = FacebookAdsManager.getInstance(ctx);
            instance.setInitBack(new FacebookAdsManager.InitSdkListener() {

                @Override
                public void callBack(boolean isInit) {
                    if(!isInit){
                        return;
                    }
                    log("startRequestAd callBack  loadAd ");
                    // The reset happens inside the callback, right before the new load, so a
                    // result still pending from an older load could be taken as this load's
                    // result.
                    isLoadBack=false;
                    rewardedVideoAd = new RewardedVideoAd(ctx, mPid);
                    // listener is the field declared below; the load config takes whatever it
                    // holds at this moment.
                    RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig().withAdListener(listener).build();
                    rewardedVideoAd.loadAd(loadAdConfig);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loaded and not invalidated checks are repeated on the UI thread because the
                // ad state can change before the Runnable runs.
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()){
                    rewardedVideoAd.show();
                }
            }
        });


    }

    @Override
    public boolean isLoaded() {
        log("rewardedVideoAd.isAdInvalidated  "+(rewardedVideoAd != null && rewardedVideoAd.isAdInvalidated()));
        // The null check keeps isLoaded false before any load has been created.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (listener != null){
            listener = null;
        }
        if (rewardedVideoAd != null){
            rewardedVideoAd.destroy();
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

    @Override
    public long getDelayReqTime() {
        // 600 is returned to the base adapter as this platform's request delay.
        return 600;
    }

    /**
     * 视频回调报error，需要重试
     */
    @Override
    public boolean isFailedReload(){
        return true;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(adPlatConfig.platId + "------Facebook Video " + msg);
    }

    private RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            log("onError:" + adError.getErrorMessage());
            if (isLoadBack) {
                return;
            }
            isLoadBack = true;
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            log("onAdLoaded");
            if (isLoadBack) {
                return;
            }
            isLoadBack = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log("onLoggingImpression");
            // The impression, not the load, is what the base adapter receives as the video start.
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoCompleted() {
            log("onRewardedVideoCompleted");
            // Completion is reported first, then the reward, which carries an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onRewardedVideoClosed() {
            log("onRewardedVideoClosed");
            // The close is posted to the main looper 1000 ms later, so it runs on the main thread
            // after the completion and reward calls.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            }, 1000);
        }
    };

}
