/*
 * Loads one AppLovin interstitial for the first configured zone id and shows it through the shared
 * dialog from ApplovinApp. startRequestAd resets the state and waits for ApplovinApp init if
 * needed. loadAd then registers a show listener for the zone and requests the zone's next ad, with
 * mIsCallBack letting only the first load result count. startShowAd renders the stored ad;
 * displayed, clicked and hidden events come back through the show listener, which keeps isShow
 * current. onResume checks isShow two seconds later and reports a close when no hidden event has
 * cleared it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class ApplovinInterstitialAdapter extends DAUInterstitialAdapter {
    /**
     * Three consecutive platform ids, 657, 658 and 659; the code shown here does not read them.
     */
    public final static int ADPLAT_ID = 657;
    public final static int ADPLAT_ID2 = ADPLAT_ID+1;
    public final static int ADPLAT_ID3 = ADPLAT_ID+2;
    /**
     * Set only by a successful load; startShowAd and isLoaded require it together with loaded.
     */
    private AppLovinAd interstitialAd;
    private boolean loaded;
    /**
     * True once a result for the current load has been handled, so any later result for it is
     * ignored.
     */
    private boolean mIsCallBack = false;
    /**
     * True between the displayed and hidden events; onResume uses it to catch a close that was
     * never reported.
     */
    private boolean isShow = false;

    public ApplovinInterstitialAdapter(Context context, DAUInterstitialConfig adPlatConfig,
                                    DAUAdPlatDistribConfig platConfig, DAUInterstitialCoreListener dAUCoreListener) {
        super(context, adPlatConfig, platConfig, dAUCoreListener);
    }

    @Override
    public boolean startRequestAd() {
        AdmobManager mAdmobManager = AdmobManager.getInstance();
        if (mAdmobManager.isUnderAndroid6()) {
            return false;
        }
        // Reset before each request so isLoaded reports false until the new ad arrives.
        loaded = false;
        isShow = false;
        // Only the first comma-separated entry is used, so "zoneA,zoneB" requests zone "zoneA".
        String[] admobPidArr = adPlatConfig.adIdVals.split(",");
        final String mPid;
        if (admobPidArr.length >= 1) {
            mPid = admobPidArr[0];
        }else{
            return false;
        }

        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)||ctx == null
                || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Either path returns true; the outcome is reported later through notifyRequestAdSuccess
        // or notifyRequestAdFail.
        if (ApplovinApp.getInstance().isInit()) {
            loadAd(mPid);
        } else {
            ApplovinApp.getInstance().initSDK(ctx, new ApplovinApp.onInitListener() {
                @Override
                public void onInitSucceed() {
                    log("onInitSucceed");
                    loadAd(mPid);
                }
            });
        }
        return true;
    }

    private void loadAd(final String mPid) {
        log("loadAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before the new load so that its result is handled.
                mIsCallBack = false;
                // The show listener is registered before the load, keyed by zone id, and replaces
                // any earlier listener for this zone.
                ApplovinApp.getInstance().addShowListener(mPid, new ApplovinApp.onShowListener() {

                    @Override
                    public void adDisplayed(AppLovinAd ad) {
                        isShow = true;
                        log("adDisplayed:" + ad.getZoneId());
                        notifyShowAd();
                    }

                    @Override
                    public void adClicked(AppLovinAd ad) {
                        log("adClicked:" + ad.getZoneId());
                        notifyClickAd();
                    }

                    @Override
                    public void adHidden(AppLovinAd ad) {
                        isShow = false;
                        log("adHidden:" + ad.getZoneId());
                        notifyCloseAd();
                    }
                });
                AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(ctx);
                appLovinSdk.getAdService().loadNextAdForZoneId(mPid, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        // Only the first result for a load is acted on; a repeat success or
                        // failure returns here.
                        if (mIsCallBack) {
                            return;
                        }
                        mIsCallBack = true;
                        loaded = true;
                        log("加载成功:" + ad.getZoneId());
                        // The ad is kept so startShowAd can render it later.
                        interstitialAd = ad;
                        log("interstitialAd : "+String.valueOf(interstitialAd));
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        if (mIsCallBack) {
                            return;
                        }
                        mIsCallBack = true;
                        log("加载失败");
                        notifyRequestAdFail(String.valueOf(errorCode));
                    }
                });
            }
        });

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
                // Nothing is shown unless a load succeeded and no clear has happened since.
                if (interstitialAd != null && loaded) {
                    log("startShowAd interstitialAd : "+String.valueOf(interstitialAd));
                    ApplovinApp.getInstance().getDialog(ctx).showAndRender(interstitialAd);
                    // mIsCallBack is cleared after a show, as loadAd also does before each
                    // request.
                    mIsCallBack = false;
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null && loaded;
    }


    @Override
    public void onShowDelay() {
        log(" onShowDelay");
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Clearing the ad and the flags makes isLoaded return false until the next successful
        // load.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        loaded = false;
        isShow = false;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // finish comes from the superclass; no timeout flag is set here.
        finish();
    }


    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Applovin Interstitial ";
        DAULogger.LogDByDebug(tag + msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        log(" onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        log(" onResume");
        // Report a close if the interstitial was still marked as shown after returning
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If adHidden already ran, isShow is false and nothing is reported; otherwise the
                // flag is cleared first so the close is reported once.
                if (isShow) {
                    isShow = false;
                    log(" 插屏在onResume中关闭");
                    notifyCloseAd();
                }
            }
        }, 2000);
    }


}
