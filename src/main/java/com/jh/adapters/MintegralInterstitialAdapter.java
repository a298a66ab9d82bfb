/*
 * Loads and shows a Mintegral full-screen interstitial for one ad platform slot. startRequestAd
 * parses the ids, waits for MintegralManager to initialise the SDK if needed, and calls loadVideo
 * on the UI thread. loadVideo reuses one MBNewInterstitialHandler and either reports an
 * already-ready ad or starts a load. videoListener turns load, show, click and close events into
 * base adapter notifications, and startShowAd displays the ad when the handler is ready.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * 说明：插屏广告
 */
public class MintegralInterstitialAdapter extends DAUInterstitialAdapter {
    //渠道ID
    public final static int ADPLAT_ID = 804;
    private static String TAG = ADPLAT_ID + "------Mintegral New Inters ";
    /**
     * True between onAdShow and onAdClose, and startShowAd does nothing while it is set.
     */
    private boolean isShow = false;
    /**
     * Created lazily by loadVideo and reused. onShowFail and onFinishClearCache set it to null, so
     * the next load builds a fresh one.
     */
    private MBNewInterstitialHandler interHandler = null;


    public MintegralInterstitialAdapter(Context ctx, DAUInterstitialConfig interstitialConfig, DAUAdPlatDistribConfig adPlatCfg, DAUInterstitialCoreListener listener) {
        super(ctx, interstitialConfig, adPlatCfg, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }

        // Same appid,appkey,unitid layout as the banner. Here only unitid is checked for
        // emptiness, so an empty appid still reaches initSDK.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return false;
        }
        String appid = ids[0];
        String appkey = ids[1];
        String unitid = ids[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(unitid) || (ctx == null) || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If init fails, MintegralManager does not call back, so no load begins from here.
                if (MintegralManager.getInstance().isInit()) {
                    loadVideo(unitid);
                } else {
                    MintegralManager.getInstance().initSDK(ctx, appid, appkey, new MintegralManager.onInitListener() {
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


    private void loadVideo(String unitid) {
        if (null == interHandler) {
            interHandler = new MBNewInterstitialHandler(ctx, "", unitid);
            interHandler.setInterstitialVideoListener(videoListener);
        }
        // A handler that is still ready from an earlier load is reported as success without
        // loading again.
        if (interHandler.isReady()) {
            log(" loadVideo isReady ");
            /**
             * 加载成功，只需要执行notifyRequestAdSuccess，调用isLoaded时会去判断是否可以播放
             */
            notifyRequestAdSuccess();
        } else {
            log("loadVideo noReady");
            // The outcome arrives in onResourceLoadSuccess or onResourceLoadFail.
            interHandler.load();
        }
    }


    @Override
    public void startShowAd() {
        log(" startShowAd");
        if ((ctx == null) || (((Activity) ctx).isFinishing())) {
            return;
        }
        if (isShow) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, since onFinishClearCache or
                // onShowFail may have cleared the handler in the meantime.
                if (interHandler != null && interHandler.isReady()) {
                    interHandler.show();
                }
            }
        });
    }


    @Override
    public boolean isLoaded() {
        // Loaded means the handler exists and reports isReady. After a clear or a show failure the
        // handler is null, which gives false.
        return interHandler != null && interHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (interHandler != null) {
            // Detaching the listener stops late callbacks from notifying this adapter after the
            // cache is cleared.
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral New Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * 广告加载、显示、关闭的监听。
     */
    private NewInterstitialListener videoListener = new NewInterstitialListener() {
        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked 点击广告" + mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            log("onLoadCampaignSuccess:" + mBridgeIds);
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            log("onResourceLoadSuccess 请求成功" + mBridgeIds);
            // Success is reported only if the handler is really ready; otherwise the callback is
            // treated as a failure.
            if (interHandler != null && interHandler.isReady()) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorCodeString) {
            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + errorCodeString);
            notifyRequestAdFail(errorCodeString);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("id: " + mBridgeIds + " onShowFail 展示失败" + errorMsg);
            if (interHandler != null) {
                // Dropping the handler makes loadVideo create a new one. The failure is reported
                // as a show error followed by a close.
                interHandler = null;
            }
            notifyShowAdError(0, errorMsg);
            notifyCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdShow 展示广告");
            notifyShowAd();
            isShow = true;
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + mBridgeIds);
            // isShow is cleared after notifying, so a later startShowAd can show again.
            notifyCloseAd();
            isShow = false;

        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log(" onVideoComplete 视频播放完成" + mBridgeIds);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow==" + mBridgeIds);
        }
    };
}
