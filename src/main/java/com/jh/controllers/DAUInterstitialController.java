/*
 * Drives interstitial ads for one placement. The constructor picks the adapter classes registered
 * under "inters", relabels the ad type from the placement code, and initialises the group and
 * bidding. After that, show either hands a loaded ad to the base group or starts a new request
 * round. Adapters built by reflection report back through the core-listener methods, which forward
 * events to the app listener and update base-class load and close state. Bid results arrive
 * through bidAdListener, which mirrors the same callbacks. A runnable posted after a successful
 * show acts as a timeout unless a show callback cancels it.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import java.util.List;

public class DAUInterstitialController extends DAUGroupController implements DAUInterstitialCoreListener {

    String TAG = "DAUInterstitialController";

    Context ctx;

    DAUInterstitialListener callbackListener;

    /**
     * mLoadOrientation is refreshed from the context at the end of show, and mShowOrientation is
     * set by onConfigChanged; needReload compares the two.
     */
    private int mLoadOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int mShowOrientation = Configuration.ORIENTATION_PORTRAIT;

    public DAUInterstitialController(DAUInterstitialConfig delegateConfig, Context context, DAUInterstitialListener callback) {
        this.config=delegateConfig;
        this.ctx=context;
        this.callbackListener=callback;
        AdType="inters";
        // The adapter list is looked up under "inters" before AdType may be relabelled, so the
        // play variants use the same adapter classes. For example, adzCode "x3" gives AdType "play
        // inters" but still loads the "inters" adapters.
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);

        // These are substring checks and the first branch wins, so a code containing both "2" and
        // "4" becomes "play inters".
        if(delegateConfig.adzCode.contains("2")||delegateConfig.adzCode.contains("3")){
            AdType = "play inters";
        }else if(delegateConfig.adzCode.contains("4")){
            AdType = "tplay inters";
        }

        // The type is written back into the config before init, so anything that reads the config
        // sees the relabelled type.
        delegateConfig.AdType = AdType;
        super.init(context);
        // Field initialisers run before the constructor body, so bidAdListener is already set when
        // it is passed here.
        initBid(context,bidAdListener);
    }

    public void show(){
        if(config==null){
            return;
        }

        // A request is reported on every call to show, even when no ad is loaded.
        reportIntersRequest();

        if(isLoaded()){
            log(" show "+"");
            super.show(new DAUAdListener() {
                @Override
                public void onAdFailedToShow(String s) {
                    callbackListener.onReceiveAdFailed(s);
                }

                @Override
                public void onAdSuccessShow() {
                    // The timeout starts only after the base group reports a successful show. It
                    // uses the showing adapter's own timeout or SHOW_TIME, and onShowAd or
                    // bidAdListener.onAdShow cancel it.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        }else {
            log(" show "+"false to load ");
            // A new round starts only once the previous request round has completed, so rounds do
            // not overlap.
            if (isCompleteRequest) {
                requestAdapters();
            }
        }

        setOrientation();
    }

    /**
     * Returns the timeout in the unit postDelayed takes, which is milliseconds.
     */
    private int getShowOutTime() {
        if (mShowAdapter != null){
            return mShowAdapter.getShowOutTime();
        }
        return SHOW_TIME;
    }

    private void reportIntersRequest() {
        log("DAUInterstitialController reportIntersRequest");
        super.reportPlatformRequest();
    }

    private void reportIntersBack() {
        log("DAUInterstitialController reportIntersBack");

        if(config==null){
            return;
        }

        super.reportPlatformBack();
    }

    @Override
    public DAUAdsAdapter newDAUAdsdapter(Class<?> forName,DAUAdPlatDistribConfig pf) {
        try {
            return (DAUInterstitialAdapter) forName
                    .getConstructor(Context.class, DAUInterstitialConfig.class,DAUAdPlatDistribConfig.class, DAUInterstitialCoreListener.class)
                    .newInstance(ctx, config, pf, this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * When the timeout fires, it notifies the adapter, records an event with the platform id,
     * sends event 4 and handle(0), then clears mShowAdapter so the timeout acts once per show.
     */
    private Runnable TimeShowRunnable = new Runnable() {

        @Override
        public void run() {
            if (mShowAdapter != null) {
                mShowAdapter.onShowDelay();
                int platformId = mShowAdapter.getAdPlatId();
                log(" inter " + "TimeShowRunnable platId " + platformId);
                BaseActivityHelper.onEvent("InsertTimeOut", String.valueOf(platformId));
                mShowAdapter.adsOnNewEvent(4);
                mShowAdapter.handle(0);
                mShowAdapter = null;
            }
        }
    };

    @Override
    public void close (){
        // Only the context is cleared here; setOrientation checks for null and then skips its
        // update.
        ctx=null;
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
        super.onAdLoaded(adapter);
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error) {
        log("onReceiveAdFailed adapter "+adapter);
        // A single adapter failure is not forwarded to the app; the base group decides through
        // checkRequestComplete, and the app hears a failure through notifyReceiveAdFailed.
        super.checkRequestComplete();
    }

    @Override
    public void onShowAd(DAUInterstitialAdapter adapter) {

        if(mHandler != null){
            // Cancelling the timeout first keeps TimeShowRunnable from dropping an ad that did
            // appear.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        reportIntersBack();

        callbackListener.onShowAd();
    }

    @Override
    public void onClickAd(DAUInterstitialAdapter adapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUInterstitialAdapter adapter) {
        callbackListener.onCloseAd();
        super.onAdClosed(adapter);
        // A new request starts as soon as an ad closes, so another interstitial can load for the
        // next show.
        requestAdapters();
    }

    @Override
    public void notifyReceiveAdFailed(String errMsg) {
        callbackListener.onReceiveAdFailed(errMsg);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigChanged(int configuration) {
        mShowOrientation = configuration;

    }

    private void setOrientation() {
        if (ctx != null){
            if (ctx.getResources() != null){
                mLoadOrientation = ctx.getResources().getConfiguration().orientation;
            }
        }
    }

    /**
     * @return 适配器需要随方向变化重新加载，且展示方向与加载方向不同时返回 true
     */
    private boolean needReload(DAUInterstitialAdapter adapter){
        return adapter.reLoadByConfigChang() && mShowOrientation != mLoadOrientation;
    }

    private void setBidClosed(){
        super.onAdClosed(adapter);
    }

    BidAdListener bidAdListener = new BidAdListener() {
        @Override
        public void onAdBidAuction() {
            log("bidAdListener onAdBidAuction  ");
            reportBidderRequest();
        }

        @Override
        public void onAdBidPrice(int platform) {
            log("bidAdListener onAdBidPrice platform: "+platform);
            checkRequestComplete();
        }

        @Override
        public void onAdRequest() {
            log("bidAdListener onAdRequest  ");
        }

        @Override
        public void onAdLoaded() {
            log("bidAdListener onAdLoaded  ");
            callbackListener.onReceiveAdSuccess();
            checkRequestComplete(false,true);
            setOldAdState();
        }

        @Override
        public void onAdLoadFailed() {
            log("bidAdListener onAdLoadFailed  ");
            // Bid load failures reach the app with an empty error message.
            callbackListener.onReceiveAdFailed("");
            setDefaultAdState();
            checkRequestComplete();
        }

        @Override
        public void onAdShow() {
            log("bidAdListener onAdShow  ");

            if(mHandler != null){
                mHandler.removeCallbacks(TimeShowRunnable);
            }

            reportIntersBack();
            callbackListener.onShowAd();
            onBidAdStarted();
        }

        @Override
        public void onAdClick() {
            log("bidAdListener onAdClick  ");
            callbackListener.onClickAd();

        }

        @Override
        public void onAdCompleted() {
            log("bidAdListener onAdCompleted  ");

        }

        @Override
        public void onAdShowFailed(String errorMsg) {
            log("bidAdListener onAdShowFailed  ");

        }

        @Override
        public void onAdClosed() {
            log("bidAdListener onAdClosed  ");

            setDefaultAdState();
            setBidClosed();
            callbackListener.onCloseAd();

            // The waterfall is reloaded only when it has no loaded ad and no request round is in
            // progress.
            if(!isWaterfallLoaded()&&isCompleteRequest){
                requestAdapters();
            }

        }

        @Override
        public void onAdRewarded(String type) {
            log("bidAdListener onAdRewarded  ");

        }

    };

    /**
     * Messages are prefixed with tag and type, for example "DAUInterstitialController-play inters-
     * show ".
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG+"-"+AdType+"-"+ msg);
    }
}
