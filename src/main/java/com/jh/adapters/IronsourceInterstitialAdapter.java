/*
 * Connects an IronSource demand-only interstitial instance to the DAU interstitial adapter base
 * class. startRequestAd reads an app key and an instance id from the comma-separated config, has
 * IronsourceInitManager initialize the SDK, and on success loads the instance with the listener
 * field. That listener maps SDK events onto the base class notify calls, and showing and isLoaded
 * query the SDK by mInstanceID, which only startRequestAd sets.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class IronsourceInterstitialAdapter extends DAUInterstitialAdapter {
    public final static int ADPLAT_ID = 647;

    /**
     * Instance id from the second config entry, replaced on each request and read by the show and
     * readiness checks.
     */
    private String mInstanceID;

    public IronsourceInterstitialAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatDistribConfig, DAUInterstitialCoreListener listener) {
        super(ctx, config, adPlatDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // Needs at least two entries: "key,5" gives app key "key" and instance "5", while "key,"
        // splits to one entry because Java's split drops trailing empty strings, so the request
        // returns false.
        String[] ads = adPlatConfig.adIdVals.split(",");
        if (ads.length < 2) {
            return false;
        }
        String pid_app = ads[0];
        mInstanceID = ads[1];

        log("广告开始 pid : " + mInstanceID);

        // A value such as ",5" passes the length check but stops here on the empty app key.
        if (TextUtils.isEmpty(pid_app) || TextUtils.isEmpty(mInstanceID)) {
            return false;
        }

        // The cast requires ctx to be an Activity, and a finishing Activity gets no request.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        IronsourceInitManager.getInstance().initSDK(ctx, pid_app, new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object obj) {
                log("广告开始请求");
                IronsourceInitManager.getInstance().loadInterstitial(mInstanceID,listener);
            }

            @Override
            public void onInitFail(Object obj) {

            }
        });

        // True only means initialization was started; the load result arrives later through the
        // listener callbacks.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is re-checked on the UI thread, so an instance that is not ready is
                // skipped with no callback, and exceptions from showing are only logged.
                if (IronSource.isISDemandOnlyInterstitialReady(mInstanceID)) {
                    try {
                        // demand-only 实例活动时显示插屏广告
                        IronSource.showISDemandOnlyInterstitial(mInstanceID);
                    } catch (Exception e) {
                        log("show error:" + e.toString());
                    }
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return IronSource.isISDemandOnlyInterstitialReady(mInstanceID);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Ironsource interstitial ";
        DAULogger.LogDByDebug(tag + msg);
    }

    /**
     * Created with the adapter, so it is in place when startRequestAd hands it to
     * loadInterstitial; load events map to request success or failure, and show events map to
     * show, close and click.
     */
    IronsourceInitManager.IronsourceInterListener listener= new IronsourceInitManager.IronsourceInterListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            log("onInterstitialAdReady:" + instanceId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            log("onInterstitialAdLoadFailed:" + instanceId + " error:" + error.getErrorMessage());
            notifyRequestAdFail(error.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            log("onInterstitialAdOpened:" + instanceId);
            notifyShowAd();
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            log("onInterstitialAdClosed:" + instanceId);
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            log("onInterstitialAdShowFailed:" + instanceId + " error:" + error.getErrorMessage());
            // A show failure is reported to the base class as a close, not as a separate failure.
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            log("onInterstitialAdClicked:" + instanceId);
            notifyClickAd();
        }

        // The integer-code callbacks do nothing; failures reach the base class only through the
        // IronSourceError callbacks above.
        @Override
        public void onAdFailedToLoad(int errorCode, String instanceId) {
        }

        @Override
        public void onAdFailedToShow(int errorCode, String instanceId) {
        }
    };
}
