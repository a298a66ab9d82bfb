/*
 * Drives rewarded video ads. The constructor looks up the adapters registered under "video" and
 * initialises the group and bidding. show delegates to the base group and, on success, schedules a
 * timeout runnable and a request runnable. Waterfall and bid events report load state to the app
 * only through setVideoStateCallBack, which reads isLoaded rather than the event that triggered
 * it. Bid rewards are tracked with two flags, so a bid show grants at most one reward.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUVideoAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import java.util.List;

public class DAUVideoController extends DAUGroupController implements DAUVideoCoreListener {
    String TAG = "DAUVideoController";

    Context ctx;

    DAUVideoListener callbackListener;
    /**
     * canBidReward is true from bid completion until close; bidRewarded marks that this bid show
     * already granted a reward. Both are reset in onAdShow.
     */
    boolean canBidReward = false;
    boolean bidRewarded = false;

    public DAUVideoController(DAUVideoConfig delegateConfig, Context context, DAUVideoListener callback) {
        this.config=delegateConfig;
        this.ctx=context;
        this.callbackListener=callback;
        AdType="video";
        delegateConfig.AdType = AdType;
        // Unlike the interstitial controller, the type is always "video" and is written into the
        // config before the adapter lookup.
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);
        super.init(context);
        initBid(context,bidAdListener);
    }

    public boolean isLoaded () {
        return super.isLoaded();
    }

    public void reportVideoRequest() {
        log("DAUVideoController reportVideoRequest");
        // The report methods do nothing while config is null.
        if(config==null){
            return;
        }
        super.reportPlatformRequest();
    }

    public void reportVideoBack() {
        log("DAUVideoController reportVideoBack");
        if(config==null){
            return;
        }

        super.reportPlatformBack();
    }

    public void reportVideoClick(){
        if(config==null){
            return;
        }

        super.reportPlatformClick();
    }

    public void show(){
        super.show(new DAUAdListener() {
            @Override
            public void onAdFailedToShow(String s) {
                // A failed show is reported as load state, so the app gets onVideoAdLoaded if
                // another ad is still loaded, and otherwise a failure with an empty message.
                setVideoStateCallBack();
            }

            @Override
            public void onAdSuccessShow() {
                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                // Both runnables are posted only after a successful show; only TimeShowRunnable is
                // cancelled in this class, by onVideoStarted or the bid onAdShow.
                mHandler.postDelayed(RequestAdRunnable,SHOW_REQUEST_TIME);
            }
        });
    }

    private int getShowOutTime() {
        if (mShowAdapter != null){
            return mShowAdapter.getShowOutTime();
        }
        return SHOW_TIME;
    }
    private Runnable TimeShowRunnable = new Runnable() {

        @Override
        public void run() {
            // Unlike the interstitial timeout, this one does not call onShowDelay before sending
            // event 4 and handle(0).
            if (mShowAdapter != null) {
                int platformId = mShowAdapter.getAdPlatId();
                log("video " + "TimeShowRunnable platId " + platformId);
                BaseActivityHelper.onEvent("VideoTimeOut", String.valueOf(platformId));
                mShowAdapter.adsOnNewEvent(4);
                mShowAdapter.handle(0);
                mShowAdapter = null;
            }
        }
    };


    @Override
    public void resume() {
        super.resume();

    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void close (){
        super.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public DAUAdsAdapter newDAUAdsdapter(Class<?> forName,DAUAdPlatDistribConfig pf) {
        try {
            return  (DAUVideoAdapter) forName
                    .getConstructor(Context.class, DAUVideoConfig.class,DAUAdPlatDistribConfig.class, DAUVideoCoreListener.class)
                    .newInstance(ctx, config, pf, this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onVideoAdLoaded(DAUVideoAdapter adapter) {
        super.onAdLoaded(adapter);
        // Load success goes through setVideoStateCallBack, so the app always hears the group's
        // overall isLoaded result.
        setVideoStateCallBack();
    }

    @Override
    public void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String error) {
        log("onVideoAdFailedToLoad adapter "+adapter);
        // One adapter failing does not notify the app; checkRequestComplete lets the base group
        // decide.
        super.checkRequestComplete();
    }

    @Override
    public void onVideoStarted(DAUVideoAdapter adapter) {
        callbackListener.onVideoStarted();
        if (mHandler != null) {
            // The timeout is cancelled before onAdStarted, so TimeShowRunnable cannot clear the
            // adapter once playback has begun.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        super.onAdStarted(adapter);
    }

    @Override
    public void onVideoCompleted(DAUVideoAdapter adapter) {
        callbackListener.onVideoCompleted();
    }

    @Override
    public void onVideoAdClosed(DAUVideoAdapter adapter) {
        callbackListener.onVideoAdClosed();
        super.onAdClosed(adapter);
    }

    @Override
    public void onVideoRewarded(DAUVideoAdapter adapter, String type) {
        callbackListener.onVideoRewarded(type);
    }

    @Override
    public void onVideoAdClicked(DAUVideoAdapter adapter) {
        callbackListener.onVideoAdClick();
    }

    @Override
    public void notifyReceiveAdFailed(String errMsg) {
        // Even on a group failure, an ad still loaded elsewhere is reported as loaded.
        setVideoStateCallBack();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For example, if the bid load fails while a waterfall ad is loaded, onAdLoadFailed still ends
     * in onVideoAdLoaded.
     */
    private void setVideoStateCallBack(){
        if(isLoaded()){
            callbackListener.onVideoAdLoaded();
        }else{
            callbackListener.onVideoAdFailedToLoad("");
        }
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG+"-"+AdType+"-"+ msg);
    }

    BidAdListener bidAdListener = new BidAdListener() {
        @Override
        public void onAdBidAuction() {
            log("bidAdListener onAdBidAuction  ");
            reportBidderRequest();
        }

        @Override
        public void onAdBidPrice(int platform) {
            log("bidAdListener onAdBidPrice  "+"platform : "+platform);
            checkRequestComplete();
        }

        @Override
        public void onAdRequest() {
            log("bidAdListener onAdRequest  ");
            // A bid request also pushes the current load state to the app.
            setVideoStateCallBack();
        }

        @Override
        public void onAdLoaded() {
            log("bidAdListener onAdLoaded  ");
            checkRequestComplete(false,true);
            setVideoStateCallBack();
            setOldAdState();
        }

        @Override
        public void onAdLoadFailed() {
            log("bidAdListener onAdLoadFailed  ");
            setDefaultAdState();
            checkRequestComplete();
            setVideoStateCallBack();
        }

        @Override
        public void onAdShow() {
            log("bidAdListener onAdShow  ");
            // A bid video counts as rewardable only once it completes. A show failure clears the flag.
            canBidReward = false;
            bidRewarded = false;
            callbackListener.onVideoStarted();
            if (mHandler != null) {
                mHandler.removeCallbacks(TimeShowRunnable);
            }
            onBidAdStarted();
        }

        @Override
        public void onAdClick() {
            log("bidAdListener onAdClick  ");

        }

        @Override
        public void onAdCompleted() {
            log("bidAdListener onAdCompleted  ");
            canBidReward = true;

        }

        @Override
        public void onAdShowFailed(String errorMsg) {
            log("bidAdListener onAdShowFailed  ");
            canBidReward = false;

        }

        @Override
        public void onAdClosed() {
            log("bidAdListener onAdClosed  ");

            // The state reset runs before the callback, so isLoaded is read after the reset.
            setDefaultAdState();
            setVideoStateCallBack();

            // Trace: show, then completed sets canBidReward, then close with bidRewarded false
            // grants "close". If onAdRewarded("coin") came first, bidRewarded is already true and
            // close grants nothing.
            if (canBidReward && !bidRewarded) {
                // When the bid ad closes after a completed view, a reward with type "close" is
                // granted unless onAdRewarded already granted one.
                bidRewarded = true;
                callbackListener.onVideoRewarded("close");
            }
            // Cleared on every close, so a later close without a new completion grants no reward.
            canBidReward = false;

            callbackListener.onVideoAdClosed();

            // The waterfall is reloaded only when it has no loaded ad and no request round is in
            // progress.
            if(!isWaterfallLoaded()&&isCompleteRequest){
                requestAdapters();
            }
        }

        @Override
        public void onAdRewarded(String type) {
            log("bidAdListener onAdRewarded  ");
            // This guard stops a second reward when close has already granted "close" for the same
            // show.
            if (!bidRewarded) {
                bidRewarded = true;
                callbackListener.onVideoRewarded(type);
            }
        }
    };
}
