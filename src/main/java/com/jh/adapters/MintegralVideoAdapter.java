/*
 * Wraps the Mintegral reward-video SDK as a video adapter. startRequestAd parses the configured
 * ids and, on the UI thread, initializes the SDK through MintegralManager when needed, then hands
 * off to loadVideo, which either reports a cached ad or starts a load. The handler
 * mMTGRewardVideoHandler is created lazily there, read by isLoaded and startShowAd, and dropped by
 * onFinishClearCache, so the next load builds a new one. Load and show outcomes arrive later
 * through mRewardVideoListener, which turns SDK callbacks into the base class's notify calls.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public class MintegralVideoAdapter extends DAUVideoAdapter {

    public static final int ADPLAT_ID = 661;
    /**
     * Starts out with the constant id, but log() overwrites this shared static field with the
     * config's platId before each message.
     */
    private static String TAG = ADPLAT_ID+ "------Mintegral Video ";

    /**
     * Null until the first loadVideo and again after onFinishClearCache, so every use checks for
     * null first.
     */
    private MBRewardVideoHandler mMTGRewardVideoHandler = null;
    RewardVideoListener mRewardVideoListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log( "onLoadSuccess");
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());

            // A load-success callback alone is not trusted: if the handler is gone or not ready,
            // the request is reported as failed so that a new request can be made.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()){
                notifyRequestAdSuccess();
            }else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            log( "onVideoLoadFail errorMsg = " + errorMsg);
            notifyRequestAdFail("errorMsg = " + errorMsg);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            log( "onShowFail");
            // The error is followed by a close, so a failed show also ends the play cycle for the
            // listener.
            notifyShowAdError(0,errorMsg);
            notifyCloseVideoAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log( "onAdClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log( "onVideoAdClicked");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log( "onVideoComplete");
            // The reward is granted here on completion, with an empty argument; onAdClose ignores
            // its RewardInfo, so this callback alone decides the reward.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log( "onEndcardShow");
        }
    };

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param adPlatConfig 对应SDK配置参数
     */
    public MintegralVideoAdapter(Context context,DAUVideoConfig adsenseConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener adapterListener) {
        super(context,adsenseConfig, adPlatConfig, adapterListener);

    }

    /**
     * 开始请求广告（为了等待init）
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Devices that AdmobManager flags as below Android 6 never request this platform.
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        final String adPlatIdVals = adPlatConfig.adIdVals;
        // adIdVals is read as appId,appKey,unitId. String.split drops trailing empty fields, so
        // "a,b," yields two parts and fails the length check, while "a,b,c" gives the unit id "c".
        String[] adPlatIds = adPlatIdVals.split(",");
        if (adPlatIds.length < 3) {
            return false;
        }
        final String unitid = adPlatIds[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(unitid)) {
            return false;
        }

        // ctx must be an Activity, since the cast throws otherwise. Returning true means only that
        // the load was posted to the UI thread; the real result comes through
        // mRewardVideoListener.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        boolean isInit = MintegralManager.getInstance().isInit();
                        if (isInit){
                            loadVideo(unitid);
                        }else {
                            final String apphKey = adPlatIds[1];
                            final String appId = adPlatIds[0];
                            // Loading waits for the init callback, and no failure is reported from
                            // here if initialization never succeeds.
                            MintegralManager.getInstance().initSDK(ctx,appId , apphKey, new MintegralManager.onInitListener() {
                                @Override
                                public void onInitSucceed() {
                                    loadVideo(unitid);
                                }
                            });

                        }

                    } catch (Exception e) {
                        // An exception is only printed and nothing is notified, so this adapter
                        // gives no answer for the request.
                        e.printStackTrace();


                    }
                }
            });
            return true;
        }
        return false;
    }

    private void loadVideo(String unitid){

        // The handler is bound to the first unit id it receives and is reused on later requests
        // until onFinishClearCache clears it.
        if (mMTGRewardVideoHandler == null ){
            mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "", unitid);
            mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
        }

        // An ad already cached from an earlier load is reported at once, without calling load().
        if (mMTGRewardVideoHandler.isReady()){
            log( "广告已经缓存，可以直接播放");
            notifyRequestAdSuccess();
        }else {
            log( "广告已经没有缓存，重新load");
            mMTGRewardVideoHandler.load();
        }

    }

    /**
     * 开始展示广告
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        // show() runs only if an ad is ready when the UI task executes; otherwise nothing happens
        // and no callback follows.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                        mMTGRewardVideoHandler.show();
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

        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Detaching the listener keeps late SDK callbacks from reaching this adapter after
        // cleanup.
        if (mMTGRewardVideoHandler != null){
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the request through the base class's finish().
        finish();
    }

    @Override
	public void onPause() {

	}

    @Override
	public void onResume() {

	}

	/**
     * log日志
     *
     * @param msg 日志信息
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral Video ";
        DAULogger.LogDByDebug( TAG + msg);
    }
}
