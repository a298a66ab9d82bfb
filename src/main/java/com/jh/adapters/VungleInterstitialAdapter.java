/*
 * Interstitial adapter backed by the Vungle SDK. startRequestAd parses the app and placement ids,
 * then on the UI thread waits for VungleApp to finish SDK init before loading the placement. The
 * load callbacks set allowShow and report success or failure. startShowAd adds a full-screen
 * overlay whose touch closes the ad, then plays the placement if the SDK says it can. isLoaded
 * asks the SDK directly instead of tracking its own state.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.FullScreenViewUtil;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleInterstitialAdapter extends DAUInterstitialAdapter {

    public static final int ADPLAT_ID = 111;

    private String placementId = null;
    /**
     * Set by a successful load of this placement. It is cleared when a request starts and by the
     * first start callback, and onAdStart reports a show only while it is true.
     */
    private boolean allowShow = false;

    public VungleInterstitialAdapter(Context cxt, DAUInterstitialConfig dauAdapterConfig, DAUAdPlatDistribConfig dauAdPlatDistribConfig, DAUInterstitialCoreListener dauInterstitialCoreListener) {
        super(cxt, dauAdapterConfig, dauAdPlatDistribConfig, dauInterstitialCoreListener);
    }

    @Override
    public boolean startRequestAd() {

        if (AdmobManager.getInstance().isUnderAndroid6()){
            return false;
        }

        String platId = adPlatConfig.adIdVals;
        // adIdVals is read as "appId,placementId", for example "a1,p1". With fewer than two parts
        // the request fails. An empty part, as in ",p1" which splits into "" and "p1", is caught
        // by the empty check below.
        String[] ids = platId.split(",");
        final String appId;
        if (ids.length >= 2) {
            appId = ids[0];
            platId = ids[1];
        } else {
            return false;
        }

        placementId = platId;
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        // ctx is cast to Activity, and the request fails if that activity is finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Cleared before loading, so a success left over from an earlier load cannot let onAdStart
        // report a show.
        allowShow = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onInitSucceed runs at once if the SDK is already initialized, or later when a
                // pending init succeeds. If init fails, no load happens and this request reports
                // neither success nor failure.
                VungleApp.getInstance().initSDK(appId, new DAUAdsApp.onInitListener() {
                    @Override
                    public void onInitSucceed() {
                        Vungle.loadAd(placementId, new LoadAdCallback() {
                            @Override
                            public void onAdLoad(String s) {
                                // Callbacks for other placements are ignored. The check reads the
                                // placementId field as it is when the callback runs.
                                if (placementId.equals(s)) {
                                    log("onAdLoad 广告加载成功:" + s);
                                    allowShow = true;
                                    notifyRequestAdSuccess();
                                }
                            }

                            @Override
                            public void onError(String s, VungleException e) {
                                if (placementId.equals(s)) {
                                    log("onError 广告加载失败:" + s + " " + e.getLocalizedMessage());
                                    notifyRequestAdFail(e.getLocalizedMessage());
                                }
                            }
                        });
                    }
                });
            }
        });
        // True means the load was scheduled, not that an ad has loaded.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        isInterClose = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is added before canPlayAd is checked. Touching it closes the ad
                // through customCloseAd, the same path used for ad end and play errors.
                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });

                // When the placement cannot play, nothing is played and none of the callbacks
                // below run.
                if(Vungle.canPlayAd(placementId)) {
                    Vungle.playAd(placementId, null, new PlayAdCallback() {
                        @Override
                        public void onAdEnd(final String s, final boolean b, final boolean b1) {
                            log("onAdEnd:" + s + " wasSuccessfulView:" +b + " wasCallToActionClicked:" +b1);
                        }

                        @Override
                        public void onAdEnd(String s) {
                            if (placementId.equals(s)) {
                                log("onAdEnd 关闭广告:" + s);
                                customCloseAd();
                            }
                        }

                        @Override
                        public void onAdStart(String s) {
                            // The show is reported once per load, because allowShow is cleared
                            // after the first start.
                            if (placementId.equals(s) && allowShow) {
                                log("onAdStart 展示广告:" +s);
                                notifyShowAd();
                                allowShow = false;
                            }
                        }

                        @Override
                        public void onAdClick(String s) {
                            if (placementId.equals(s)) {
                                log("onAdClick 点击广告:" + s);
                                notifyClickAd();
                            }
                        }

                        // Rewards are only logged and are not reported for interstitials.
                        @Override
                        public void onAdRewarded(String s) {
                            log("onAdRewarded:" + s);
                        }

                        @Override
                        public void onAdLeftApplication(String s) {
                            log("onAdLeftApplication:" + s);
                        }

                        @Override
                        public void onError(String s, VungleException e) {
                            if (placementId.equals(s)) {
                                log("onError:" + s);
                                customCloseAd();
                            }
                        }

                        @Override
                        public void creativeId(String s) {
                        }

                        @Override
                        public void onAdViewed(String s) {
                            log("onAdViewed:" + s);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK's cache for the current placement, not from allowShow.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        // A timeout only logs, so a load that completes later can still call
        // notifyRequestAdSuccess.
        log(" requestTimeOut 超时");
    }

    private void log(String msg) {
        String className = adPlatConfig.platId + "------Vungle Interstitial ";
        DAULogger.LogDByDebug(className + msg);
    }
}
