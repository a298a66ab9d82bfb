/*
 * Wraps the Mintegral interstitial-video SDK as an interstitial adapter, following the same path
 * as MintegralVideoAdapter. startRequestAd parses the ids and, on the UI thread, initializes the
 * SDK if needed before loadVideo either reports a cached ad or loads one. The lazily built
 * videoHandler is shared by isLoaded, startShowAd and onFinishClearCache, and videoListener maps
 * SDK callbacks onto notify calls. isShow records whether an ad is on screen between onAdShow and
 * onAdClose and blocks a second show in that window. No reward is granted, and completion events
 * are only logged.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MintegralVideoInterstitialAdapter extends DAUVideoIntersAdapter {

    public static final int ADPLAT_ID = 661;
    /**
     * A shared static tag that log() overwrites with platId. onFinishClearCache uses its current
     * value as the Android log tag.
     */
    private static String TAG = ADPLAT_ID+ "------Mintegral Video Inters ";
    /**
     * Set by onAdShow and cleared by onAdClose; startShowAd returns early while it is true.
     */
    private boolean isShow = false;
    private MBInterstitialVideoHandler videoHandler = null;
    private InterstitialVideoListener videoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // A load counts as successful only if the handler still exists and reports ready;
            // otherwise it becomes a failure so the request can be retried.
            if (videoHandler != null && videoHandler.isReady()){
                notifyRequestAdSuccess();
            }else{
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("onVideoLoadFail:" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("onShowFail:" + errorMsg);
            notifyShowAdError(0,errorMsg);
            // A failed show is reported as an error followed by a close, so the listener's show
            // cycle ends; isShow is not changed here.
            notifyCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            notifyShowAd();
            // Set after notifyShowAd, so any startShowAd call from now until onAdClose returns
            // without showing.
            isShow = true;
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // isCompleteView is only logged; closing is handled the same whether or not the video
            // was watched to the end.
            log("onAdClose:" + rewardInfo.isCompleteView());
            notifyCloseAd();
            isShow = false;
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked:" + mBridgeIds.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            // Interstitials carry no reward, so completion is only logged.
            log("onVideoComplete:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Only logged; no reward or close notification is sent from this callback.
            log("onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView() + " i : "
                    + mBridgeIds.getUnitId());
            // rewardInfo.isCompleteView() true  : 播放完成  false ： 未播放完成
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow:" + mBridgeIds.getUnitId());
        }
    };

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param adPlatConfig 对应SDK配置参数
     */
    public MintegralVideoInterstitialAdapter(Context context, DAUInterstitialConfig adConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adapterListener) {
        super(context, adConfig, adPlatConfig, adapterListener);

    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Requests are refused on devices that AdmobManager flags as below Android 6.
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        final String adPlatIdVals = adPlatConfig.adIdVals;
        // The ids are read as appId,appKey,unitId. For "a,b," split drops the empty last field and
        // leaves two parts, so the request returns false.
        String[] adPlatIds = adPlatIdVals.split(",");
        if (adPlatIds.length < 3) {
            return false;
        }
        final String unitid = adPlatIds[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(unitid)) {
            return false;
        }

        // ctx must be an Activity for the cast. Returning true means only that the init-or-load
        // task was posted; the outcome arrives through videoListener.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    boolean isInit = MintegralManager.getInstance().isInit();
                    if (isInit){
                        loadVideo(unitid);
                    }else {
                        final String apphKey = adPlatIds[1];
                        final String appId = adPlatIds[0];
                        // Loading is deferred to the init callback, and only a successful init
                        // triggers loadVideo.
                        MintegralManager.getInstance().initSDK(ctx,appId , apphKey, new MintegralManager.onInitListener() {
                            @Override
                            public void onInitSucceed() {
                                loadVideo(unitid);
                            }
                        });
                    }

                }
            });
            return true;
        }
        return false;
    }

    private void loadVideo(String unitid){
        // Built once with the first unit id and reused until onFinishClearCache drops it.
        if (videoHandler == null){
            videoHandler = new MBInterstitialVideoHandler(ctx, "", unitid);
            videoHandler.setInterstitialVideoListener(videoListener);
        }
        // A previously cached ad is reported immediately instead of loading again.
        if (videoHandler.isReady()){
            log( "广告已经缓存，可以直接播放");
            notifyRequestAdSuccess();
        }else{
            log( "广告已经没有缓存，重新load");
            videoHandler.load();
        }
    }
    /**
     * 开始展示广告
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // Blocks a second show while one is on screen; the flag is checked on the caller's
            // thread, before posting.
            if (isShow) {
                return;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // If no ad is ready when the task runs, nothing is shown and no callback
                    // follows.
                    if (videoHandler != null && videoHandler.isReady()) {
                        videoHandler.show();
                    }
                }
            });
        }

    }

    /**
     * 视频是否落地
     *
     * @return true 已落地 false 未落地
     */
    @Override
    public boolean isLoaded() {

        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Logs the current call stack so that the caller that triggered the cleanup can be traced.
        Log.d(TAG, Log.getStackTraceString(new Throwable()));
        if (videoHandler != null){
            // The listener is detached before the handler is dropped, so late SDK callbacks no
            // longer reach this adapter.
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the request through the base class's finish().
        finish();
    }

    /**
     * log日志
     *
     * @param msg 日志信息
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral Video Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
