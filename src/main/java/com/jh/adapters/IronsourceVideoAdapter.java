/*
 * Connects an IronSource demand-only rewarded video instance to the DAU video adapter base class.
 * startRequestAd reads an app key and an instance id from the comma-separated config, has
 * IronsourceInitManager initialize the SDK, and on success loads the instance with the listener
 * field. That listener maps SDK load, open, close, reward, show-failure and click events onto the
 * base class notify calls. Showing and isLoaded query the SDK by mInstanceID, which only
 * startRequestAd sets, and onResume and onPause forward the Activity lifecycle to the SDK.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

public class IronsourceVideoAdapter extends DAUVideoAdapter {
    public final static int ADPLAT_ID = 647;

    /**
     * Second config entry, replaced on each request and used by the show and availability checks.
     */
    private String mInstanceID;

    public IronsourceVideoAdapter(Context ctx, DAUVideoConfig config, DAUAdPlatDistribConfig adPlatDistribConfig, DAUVideoCoreListener listener) {
        super(ctx, config, adPlatDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // At least two entries are required: "key,9" gives app key "key" and instance "9", and
        // "key," yields one entry because split drops trailing empty strings.
        String[] ads = adPlatConfig.adIdVals.split(",");
        if (ads.length < 2) {
            return false;
        }
        String pid_app = ads[0];
        mInstanceID = ads[1];

        log("广告开始 pid : " + mInstanceID);

        // Entries such as ",9" pass the length check but stop here on the empty app key.
        if (TextUtils.isEmpty(pid_app) || TextUtils.isEmpty(mInstanceID)) {
            return false;
        }

        // ctx must be an Activity for the cast, and a finishing one gets no request.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        IronsourceInitManager.getInstance().initSDK(ctx, pid_app, new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object obj) {
                // Reached only after initialization succeeds; the load result comes back through
                // the listener field.
                IronsourceInitManager.getInstance().loadRewardedVideo(mInstanceID,listener);
            }

            @Override
            public void onInitFail(Object obj) {

            }
        });

        // True means initialization was started, not that a video has loaded.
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
                // Availability is re-checked on the UI thread; if the video is not available
                // nothing is shown and no callback fires, and exceptions from showing are only
                // logged.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID)) {
                    try {
                        // demand-only 实例在活动时显示奖励视频
                        IronSource.showISDemandOnlyRewardedVideo(mInstanceID);
                    } catch (Exception e) {
                        log("show error:" + e.toString());
                    }
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID);
    }

    @Override
    public void onResume() {
        // Both lifecycle calls hand ctx, cast to an Activity, to the SDK.
        IronSource.onResume((Activity)ctx);
    }

    @Override
    public void onPause() {
        IronSource.onPause((Activity)ctx);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        // A timeout here only logs; unlike the interstitial adapter, it does not call finish().
        log("requestTimeOut");
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Ironsource Video ";
        DAULogger.LogDByDebug(tag + msg);
    }

    /**
     * Created with the adapter, so it is in place when startRequestAd passes it to
     * loadRewardedVideo.
     */
    IronsourceInitManager.IronsourceVideoListener listener = new IronsourceInitManager.IronsourceVideoListener() {
                @Override
                public void onRewardedVideoAdLoadSuccess(String instanceId) {
                    log("onRewardedVideoAdLoadSuccess:" + instanceId);
                    notifyRequestAdSuccess();
                }

                @Override
                public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
                    log("onRewardedVideoAdLoadFailed:" + instanceId + " error:" + error.getErrorMessage());
                    notifyRequestAdFail(error.getErrorMessage());
                }

                @Override
                public void onRewardedVideoAdOpened(String instanceId) {
                    log("onRewardedVideoAdOpened:" + instanceId);
                    notifyVideoStarted();
                }

                @Override
                public void onRewardedVideoAdClosed(String instanceId) {
                    log("onRewardedVideoAdClosed:" + instanceId);
                    notifyCloseVideoAd();
                }

                @Override
                public void onRewardedVideoAdRewarded(String instanceId) {
                    log("onRewardedVideoAdRewarded:" + instanceId);
                    // A reward first reports completion and then the reward itself, with an empty
                    // string as the reward argument.
                    notifyVideoCompleted();
                    notifyVideoRewarded("");
                }

                @Override
                public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
                    log("onRewardedVideoAdShowFailed：:" + instanceId + " error:" + error.getErrorMessage());
                    // A show failure is reported as a close of the video.
                    notifyCloseVideoAd();
                }

                @Override
                public void onRewardedVideoAdClicked(String instanceId) {
                    log("onRewardedVideoAdClicked:" + instanceId);
                    notifyClickAd();
                }

                // These integer-code callbacks do nothing; failures come through the
                // IronSourceError callbacks above.
                @Override
                public void onAdFailedToLoad(int errorCode, String instanceId) {
                }

                @Override
                public void onAdFailedToShow(int errorCode, String instanceId) {
                }
    };
}
