/*
 * Loads and shows a Tapjoy video placement as an interstitial for the DAU interstitial framework.
 * The request path matches the rewarded-video adapter: startRequestAd parses "appId,placementId",
 * TapjoyInitManager initializes the SDK, and loadAd creates the placement and requests content
 * once the SDK is connected. tjPlacementListener maps request and content events onto notify
 * calls, and content show/dismiss become notifyShowAd/notifyCloseAd. Video completion is only
 * logged, so no reward is reported. pInterstitial is the shared state: loadAd sets it, isLoaded
 * and startShowAd read it, and onFinishClearCache clears it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyVideoInterstitialAdapter extends DAUVideoIntersAdapter {

    private String mPid;
    public static final int ADPLAT_ID = 698;
    /**
     * Log prefix, replaced in startRequestAd with one built from the configured platId.
     */
    private String TAG = "698------Tapjoy Video Inters ";
    /**
     * Null until loadAd runs after a successful init, and again after onFinishClearCache.
     */
    private TJPlacement pInterstitial = null;
    public TapjoyVideoInterstitialAdapter(Context context,
                                   DAUInterstitialConfig uMBaseConfig,
                                   DAUAdPlatDistribConfig uMAdPlatConfig, DAUInterstitialCoreListener tJCustomInterstitialAdapterListener) {
        super(context, uMBaseConfig, uMAdPlatConfig, tJCustomInterstitialAdapterListener);
    }

    /**
     * Shared by every placement loadAd creates, so callbacks check the current pInterstitial
     * rather than the placement passed in.
     */
    private TJPlacementListener tjPlacementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement placement) {
            log("onRequestSuccess");
            // A request with no content is reported as a failure here; when content exists,
            // success is reported later from onContentReady.
            if (!placement.isContentAvailable()) {
                log("no content available");
                notifyRequestAdFail("no content available");
            }
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            log("onRequestFailure");
            // The Tapjoy error message is passed on as the failure reason.
            notifyRequestAdFail(error.message);
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            log("onContentReady");
            // Content can disappear between request and ready; that case is reported as a failure
            // before pInterstitial is checked.
            if (!placement.isContentAvailable()) {
                log("no content available");
                notifyRequestAdFail("no content available");
                return;
            }

            // The placement may have been cleared while the content was loading
            if( pInterstitial != null){
                log("onContentReady 请求成功");
                notifyRequestAdSuccess();
            }else{
                log("notifyRequestAdFail 虽然返回成功，实际失败，重新请求");
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            log("onContentShow 展示广告");
            // The framework learns the ad is showing from content show, not from the video
            // listener's start event.
            notifyShowAd();
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            log("onContentDismiss 关闭广告");
            notifyCloseAd();
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String s) {
            log("onPurchaseRequest");
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String s, int i) {
            // Reward requests are only logged; this adapter never reports a reward.
            log("onRewardRequest");
        }

        @Override
        public void onClick(TJPlacement placement) {
            log("onClick 点击广告");
            notifyClickAd();
        }
    };

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId +"------Tapjoy Video Inters ";
        log("广告开始");
        // For example, "a1,p1" gives appId "a1" and mPid "p1"; fewer than two comma-separated
        // parts make the request fail immediately.
        String[] adKeyArr = adPlatConfig.adIdVals.split(",");
        if (adKeyArr.length < 2){
            return false;
        }

        final String appId = adKeyArr[0];
        mPid = adKeyArr[1];

        // ctx is cast to Activity here and in loadAd and startShowAd, so it must be an Activity.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPid)||ctx==null||((Activity) ctx).isFinishing()) {
            return false;
        }


        // True is returned as soon as init is started; the load result reaches the framework later
        // through tjPlacementListener.
        TapjoyInitManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.OnInitListener(){

            @Override
            public void onInitSucceed(Object o) {
                loadAd();

            }

            @Override
            public void onInitFail(Object o) {

            }
        });

        return true;

    }

    private void loadAd() {

        Tapjoy.setActivity((Activity) ctx);
        // Each successful init creates a fresh placement, replacing any earlier one.
        pInterstitial = Tapjoy.getPlacement(mPid, tjPlacementListener);
        pInterstitial.setMediationName("adv");
        pInterstitial.setVideoListener(new TJPlacementVideoListener() {

            @Override
            public void onVideoStart(TJPlacement placement) {
                log("onVideoStart 广告开始");

            }

            @Override
            public void onVideoError(TJPlacement placement, String message) {
                log("onVideoError---s 播放出错:" + message);
                notifyShowAdError(0,message);
            }

            @Override
            public void onVideoComplete(TJPlacement placement) {
                // Completion is only logged; the close is reported by onContentDismiss.
                log("onVideoComplete 播放完成");

            }
        });

        // If the SDK is not yet connected, no content is requested and no notify call is made
        // here.
        if (Tapjoy.isConnected()) {
            log("isConnected---1");
            pInterstitial.requestContent();
        } else {
            log("Tapjoy SDK must finish connecting before requesting content.");
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd 准备开始广告");
        log("isContentAvailable:" + pInterstitial.isContentAvailable());

        // The show runs on the UI thread and re-checks the reference and readiness, since the
        // placement may be cleared before the Runnable executes.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (pInterstitial != null && pInterstitial.isContentReady()) {
                        pInterstitial.showContent();
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        // True only while a placement exists and its content is ready to show.
        return pInterstitial != null && pInterstitial.isContentReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if(pInterstitial != null){

            // Removing the video listener and the reference means later events from this placement
            // cannot reach the framework as play errors.
            pInterstitial.setVideoListener(null);
            pInterstitial = null;
        }
    }
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        finish();
    }

    private void log(String msg){
        DAULogger.LogDByDebug(TAG + msg);
    }
}
