/*
 * Bridges the Vungle SDK into the DAU rewarded-video adapter contract. startRequestAd reads the
 * app and placement ids from adPlatConfig.adIdVals, initializes the SDK through VungleApp and only
 * then loads the placement. startShowAd plays it, and isLoaded asks Vungle whether it can play.
 * The placementId field is the state that links these calls, so startRequestAd must run before
 * startShowAd or isLoaded. SDK callbacks arrive later and are turned into the base class notify
 * calls; every notifying callback except onAdClick first checks that the reported placement equals
 * placementId.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleVideoAdapter extends DAUVideoAdapter {

    /**
     * Platform id for this adapter; this class itself never reads it.
     */
    public static final int ADPLAT_ID = 111;
    /**
     * Set only by startRequestAd and read by every later placement check, by startShowAd and by
     * isLoaded; it stays null until a request gets past the id-count check.
     */
    private String placementId = null;
    public VungleVideoAdapter(Context context, DAUVideoConfig adapterConfig,
                              DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener coreListener) {
        super(context, adapterConfig, adPlatConfig, coreListener);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Returns true once loading is queued on the UI thread, not when it finishes; the outcome
     * reaches the base class later through notifyRequestAdSuccess or notifyRequestAdFail. Each
     * rejected precondition returns false without any notification.
     */
    @Override
    public boolean startRequestAd() {

        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false; //>=23  去请求
        }

        // adIdVals is "appId,placementId"; String.split drops trailing empty strings, so "A,"
        // yields one element and is rejected here, while ",B" yields two and is caught by the
        // emptiness check below.
        String[] meid = adPlatConfig.adIdVals.split(",");
        if (meid.length < 2) {
            return false;
        }
        final String appId = meid[0];
        placementId = meid[1];
        log("广告开始 appId："+appId+" placementId:"+placementId);
        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        // ctx must be an Activity, since the cast is needed for isFinishing and runOnUiThread; any
        // other Context would throw ClassCastException.
        if (ctx == null ||
                (((Activity) ctx).isFinishing())) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Loading is chained inside onInitSucceed so no load starts before the SDK is
                // initialized; this listener has no failure path, so a failed init reports
                // nothing.
                VungleApp.getInstance().initSDK(appId,new DAUAdsApp.onInitListener() {
                    @Override
                    public void onInitSucceed() {
                        Vungle.loadAd(placementId, new LoadAdCallback() {
                            @Override
                            public void onAdLoad(String placementReferenceId) {
                                // Vungle callbacks name the placement they concern; only events
                                // for this adapter's placement are forwarded.
                                if(placementId.equals(placementReferenceId)){
                                    log("onAdLoad 广告加载成功");
                                    notifyRequestAdSuccess();
                                }
                            }

                            @Override
                            public void onError(String placementReferenceId, VungleException throwable) {
                                if(placementId.equals(placementReferenceId)){
                                    log("onError 广告加载失败:" + throwable.getLocalizedMessage());
                                    notifyRequestAdFail(throwable.getLocalizedMessage());
                                }
                            }
                        });
                    }
                });
            }
        });
        return true;
    }

    /**
     * Plays only if Vungle reports the placement ready; otherwise the UI-thread task does nothing
     * and no notification is sent.
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null ||
                (((Activity) ctx).isFinishing())) {
            return ;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 判断广告可播放
                if (Vungle.canPlayAd(placementId)) {
                    Vungle.playAd(placementId, null, new PlayAdCallback() {
                        @Override
                        public void onAdStart(String placementReferenceId) {
                            if(placementId.equals(placementReferenceId)){
                                log("onAdStart 开始播放广告");
                                notifyVideoStarted();
                            }
                        }

                        // This three-argument end callback only logs; closing is reported by the
                        // single-argument overload below, filtered by placement.
                        @Override
                        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                            log("onAdEnd:" + placementReferenceId+ " wasSuccessfulView:"+ wasSuccessfulView + " wasCallToActionClicked:"+ wasCallToActionClicked);
                        }

                        @Override
                        public void onAdEnd(String placementReferenceId) {
                            if(placementId.equals(placementReferenceId)){
                                log("onAdEnd 关闭广告:" + placementReferenceId);
                                notifyCloseVideoAd();
                            }
                        }

                        // Clicks are forwarded without comparing the placement.
                        @Override
                        public void onAdClick(String placementReferenceId) {

                            log("onAdClick:" + placementReferenceId);
                            notifyClickAd();
                        }

                        // A reward reports completion first and then the reward, passing an empty
                        // string as the reward argument.
                        @Override
                        public void onAdRewarded(String placementReferenceId) {
                            if(placementId.equals(placementReferenceId)){
                                log("onAdRewarded 播放完成:" + placementReferenceId);
                                notifyVideoCompleted();
                                notifyVideoRewarded("");
                            }
                        }

                        @Override
                        public void onAdLeftApplication(String placementReferenceId) {

                            log("onAdLeftApplication:" + placementReferenceId);
                        }

                        // A playback error is reported as a close, so the caller sees the video
                        // end rather than a request failure.
                        @Override
                        public void onError(String placementReferenceId, VungleException throwable) {
                            if(placementId.equals(placementReferenceId)){
                                log("onError 播放失败："+ throwable.getLocalizedMessage());
                                notifyCloseVideoAd();
                            }
                        }

                        @Override
                        public void onAdViewed(String placementReferenceId) {

                            log("onAdViewed:" + placementReferenceId);
                        }

                        @Override
                        public void creativeId(String creativeId) {

                        }

                    });
                }
            }
        });
    }

    /**
     * Readiness comes straight from Vungle.canPlayAd for the stored placement, not from any flag
     * kept in this class.
     */
    @Override
    public boolean isLoaded() {
        // 判断广告可播放
        if (Vungle.canPlayAd(placementId)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    /**
     * Only logs; no state is reset and no notification is sent on timeout.
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
    }

    /**
     * Prefixes each message with adPlatConfig.platId so log lines from different platforms can be
     * told apart.
     */
    private void log(String log) {
        String logString = adPlatConfig.platId + "------Vungle Video ";
        DAULogger.LogDByDebug(logString + log);
    }
}
