/*
 * Loads and shows an InMobi interstitial. startRequestAd parses the ids and asks the init manager
 * to initialise with a listener. When that succeeds, it creates the interstitial once on the UI
 * thread and loads it. adListener reports load, show, click and close events to the base adapter.
 * isShow records whether the ad is on screen, so startShowAd does not show it twice.
 * onFinishClearCache drops the interstitial so the next request builds a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

import java.util.Map;

/**
 * Inmobi插屏广告加载adapter
 *
 */
public class InmobiInterstitialAdapter extends DAUInterstitialAdapter {
    /**
     * Same platform id as the InMobi banner adapter.
     */
    public static final int ADPLAT_ID = 106;// 广告平台的id号

    private InMobiInterstitial mInterstitial;
    private Long mPid;
    /**
     * Set when the ad is displayed and cleared on dismissal, when the user leaves the app, and at
     * the start of each request.
     */
    private boolean isShow = false;

    public InmobiInterstitialAdapter(Context context, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // Cleared here too, so an ad that never reported dismissal does not block the next show.
        isShow = false;
        log("广告开始");
        // Same "appId,placementId" format as the banner adapter, for example "abc,123".
        String[] pidVals = adPlatConfig.adIdVals.split(",");

        if (pidVals.length < 2) {
            return false;
        }

        String appId = pidVals[0];
        mPid = Long.parseLong(pidVals[1]);
        log("pid : " + mPid);

        // Unlike the banner adapters, this request waits for initialisation through the listener
        // and loads once it succeeds. An init failure reports nothing from this adapter.
        InmobiInitManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object msg) {
                log("start request");

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An existing interstitial is reused, so a new placement id from a later
                        // request only takes effect after onFinishClearCache clears it.
                        if (mInterstitial == null) {
                            mInterstitial = new InMobiInterstitial(ctx, mPid, adListener);
                        }
                        mInterstitial.load();
                    }
                });
            }

            @Override
            public void onInitFail(Object msg) {

            }
        });

        return true;
    }


    private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
        public void onAdDismissed(InMobiInterstitial interstitial) {
            // Called when the interstitial is dismissed, i.e., the interstitial window is closed.
            isShow = false;
            log("onAdDismissed");
            notifyCloseAd();
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            isShow = false;
            log("onUserLeftApplication");
        }

        public void onAdLoadSucceeded(InMobiInterstitial interstitial, AdMetaInfo info) {
            // Called when the interstitial is loaded and ready to display.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }

            log("onAdLoadSucceeded");
            notifyRequestAdSuccess();

        }

        public void onAdLoadFailed(final InMobiInterstitial interstitial, final InMobiAdRequestStatus requestStatus) {
            // Dispatched when the interstitial could not be loaded.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }

            log("onAdLoadFailed");
            notifyRequestAdFail(requestStatus.getMessage());
        }

        public void onAdDisplayFailed(InMobiInterstitial interstitial) {
            // Dispatched when the interstitial has encountered an error while displaying.
            log("onAdDisplayFailed");
            // A display error is reported through the same path as a load failure.
            notifyRequestAdFail("onAdDisplayFailed");
        }

        public void onAdWillDisplay(InMobiInterstitial interstitial) {
            // Called when the interstitial is about to be displayed.
            log("onAdWillDisplay");
        }

        public void onAdDisplayed(InMobiInterstitial interstitial, AdMetaInfo info) {
            // Set before notifying, so a show call made from the notification is ignored.
            isShow = true;
            log("onAdDisplayed");
            notifyShowAd();
        }

        public void onAdClicked(InMobiInterstitial interstitial, Map<Object, Object> params) {
            super.onAdClicked(interstitial, params);
            log("onAdClicked");
            notifyClickAd();
        }

        public void onRewardsUnlocked(InMobiInterstitial interstitial, Map<Object, Object> rewardParams) {
            log("onRewardsUnlocked");

        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // An ad already on screen is not shown again.
        if (isShow){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, since it can change between posting
                // and running.
                if (isLoaded()) {
                    mInterstitial.show();
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {

        // Loaded means an interstitial exists and the SDK reports it ready to show.
        return mInterstitial != null && mInterstitial.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mInterstitial != null) {
            // Only drops the reference; the next request creates a fresh interstitial.
            mInterstitial = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Timeout here only logs and calls finish(); late load results are filtered by the
        // isTimeOut checks in adListener.
        finish();
    }

    private void log(String msg) {
        String TAG = "------Inmobi Interstitial ";
        DAULogger.LogDByDebug(adPlatConfig.platId  + TAG + msg);
    }
}
