/*
 * Loads and shows a rewarded full-screen video through the Inneractive SDK for the DAU video
 * layer. startRequestAd reads an app id and a spot id from adIdVals. On the first call it
 * initializes the SDK, applies GDPR consent and re-runs itself ten seconds later on the main
 * thread. Once the SDK is initialized, it builds a fresh ad spot with a fullscreen unit controller
 * and requests an ad. requestListener sets mVideoLoaded, which is all that isLoaded reports.
 * startShowAd attaches the event and video listeners on the UI thread just before showing, and
 * those listeners turn SDK callbacks into the base class's notify calls.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.google.ads.consent.GDPRHelper;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserAppHelper;

public class FyberVideoAdapter extends DAUVideoAdapter {
    /**
     * Set true only by a successful request for the current spot. Cleared at the start of each
     * request, on impression, on a display error and on dismissal.
     */
    private boolean mVideoLoaded = false;
    /**
     * Spot of the latest request. The old one is destroyed when a new request replaces it, and
     * onFinishClearCache destroys and nulls it. Request successes from any other spot are ignored
     * by comparing against this field.
     */
    private InneractiveAdSpot mRewardedSpot;
    public static final int ADPLAT_ID = 678;

    public FyberVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    /**
     * Returns true when initialization was started or a request was sent. Returns false below
     * Android 6, when there are fewer than two ids, when the app id is empty, or when the context
     * is missing or finishing. ctx must be an Activity because it is cast here.
     */
    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        boolean isStartRequest = false;
        // Cleared first so isLoaded reports false until this request succeeds.
        mVideoLoaded = false;

        // Expected form is "appId,spotId": "123,456" gives app id "123" and spot "456", and any
        // further fields are ignored.
        String[] key = adPlatConfig.adIdVals.split(",");
        if (key.length >= 2) {
            String appId = key[0];
            String mSpotId = key[1];
            log("pid : " + mSpotId);
            if (!TextUtils.isEmpty(appId) && mSpotId != null && ctx != null && !((Activity) ctx).isFinishing()) {
                // The initialization branch returns true without requesting. The delayed call
                // re-enters this method, and once wasInitialized reports true it falls through to
                // the request below.
                if (!InneractiveAdManager.wasInitialized()) {
                    InneractiveAdManager.initialize(UserAppHelper.curApp(), appId);

                    //GDPR
                    boolean isEea = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(ctx);
                    boolean hasAdConsent = GDPRHelper.getInstance().isAllowShowPersonalAds(ctx);

                    DAULogger.LogDByDebug("Fyber Adapter 初始化成功 GDPR是否位于欧盟：" + isEea +
                            " GDPR是否同意个性化广告：" + hasAdConsent);

                    // Consent is passed only when the location is in the EEA or unknown. Elsewhere
                    // this code leaves the SDK's consent setting untouched.
                    if (isEea) {
                        if (hasAdConsent) {
                            InneractiveAdManager.setGdprConsent(true);
                        } else {
                            InneractiveAdManager.setGdprConsent(false);
                        }
                    }
                    log(" initialize 初始化");
                    // 10 * 1000 ms is 10 seconds. Posting to the main looper makes the retry run
                    // on the UI thread whatever thread called this.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startRequestAd();
                        }
                    }, 10 * 1000);
                    return true;
                }
                log("start request");
                // The previous spot is destroyed so only one is live; a late success from it is
                // then dropped by the identity check in requestListener.
                if (mRewardedSpot != null) {
                    mRewardedSpot.destroy();
                }
                mRewardedSpot = InneractiveAdSpotManager.get().createSpot();
                mRewardedSpot.setMediationName(InneractiveMediationName.OTHER);
                // startShowAd later fetches this controller through getSelectedUnitController and
                // casts it back to this type.
                InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
                mRewardedSpot.addUnitController(controller);

                InneractiveAdRequest request = new InneractiveAdRequest(mSpotId);
                // The listener is set before requestAd so the result of this request reaches
                // requestListener.
                mRewardedSpot.setRequestListener(requestListener);
                mRewardedSpot.requestAd(request);
                isStartRequest = true;
                log("return true");
            }
        }
        return isStartRequest;
    }

    /**
     * Works only on the UI thread. If there is no spot or it is not ready, it just logs and sends
     * no callback. Each show adds a new video content controller and sets both listeners on the
     * selected controller.
     */
    @Override
    public void startShowAd() {
        log("showAd");
        Log.d("IAMediationSampleApp", "IAInterstitialForAdmob - showInterstitial");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardedSpot != null && mRewardedSpot.isReady()) {
                    InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController)
                            mRewardedSpot.getSelectedUnitController();
                    controller.setEventsListener(eventsListener);

                    InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();
                    videoContentController.setEventsListener(contentListener);
                    controller.addContentController(videoContentController);
                    controller.show((Activity) ctx);
                } else {
                    log("The video ad is not ready yet.");
                }
            }
        });

    }

    /**
     * Reads only the flag; the spot's own isReady is not consulted here.
     */
    @Override
    public boolean isLoaded() {
        return mVideoLoaded;
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    /**
     * Frees the current spot; the next startRequestAd creates a new one.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mRewardedSpot != null) {
            mRewardedSpot.destroy();
            mRewardedSpot = null;
        }
    }

    /**
     * Hands off to the base finish(); the spot is left as is.
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    /**
     * The platform id prefix lets this adapter's lines be told apart in debug logs.
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(adPlatConfig.platId + "------Fyber Video " + msg);
    }


    /**
     * 视频播放完成时发放奖励，播放出错时关闭广告
     */
    private VideoContentListener contentListener = new VideoContentListener() {
        @Override
        public void onProgress(int i, int i1) {
        }

        // Completion sends the completed and rewarded notifications in that order, with an empty
        // reward string.
        @Override
        public void onCompleted() {
            log("onCompleted");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        // A playback error is reported as a close, and the loaded flag is left as it is.
        @Override
        public void onPlayerError() {
            log("onPlayerError");
            notifyCloseVideoAd();
        }
    };


    /**
     * Set on the unit controller at each startShowAd. It maps the display lifecycle onto the base
     * notifications.
     */
    private InneractiveFullscreenAdEventsListener eventsListener =
            new InneractiveFullscreenAdEventsListener() {

                @Override
                public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                    log("onAdImpression");
                    // Cleared at impression so an ad already shown is not reported as loaded
                    // again; a new request is needed.
                    mVideoLoaded = false;
                    notifyVideoStarted();
                    Log.i("IAInterstitialForAdmob", "onAdImpression");
                }

                @Override
                public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                    log("onAdClicked");
                    notifyClickAd();
                    Log.i("IAInterstitialForAdmob", "onAdClicked");
                }

                @Override
                public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot,
                                                  InneractiveUnitController.AdDisplayError adDisplayError) {
                    log("onAdEnteredErrorState");
                    notifyCloseVideoAd();
                    mVideoLoaded = false;
                }

                @Override
                public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                    log("onAdWillCloseInternalBrowser");
                }

                @Override
                public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                    log("onAdWillOpenExternalApp");

                }

                // Normally the flag is already false from the impression; clearing it here also
                // covers a dismissal without one.
                @Override
                public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                    log("onAdDismissed");
                    mVideoLoaded =  false;
                    notifyCloseVideoAd();
                }
            };

    /**
     * Set on every spot created in startRequestAd.
     */
    private InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            if (inneractiveAdSpot != mRewardedSpot) {
                return;
            }
            log("onInneractiveSuccessfulAdRequest");
            mVideoLoaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot,
                                                 InneractiveErrorCode inneractiveErrorCode) {
            log("onInneractiveFailedAdRequest:" + inneractiveErrorCode);
            // Connection error, timeout and no fill get fixed messages; any other code is appended
            // to the message.
            if (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_ERROR) {
                notifyRequestAdFail("网络错误");
                notifyRequestAdFail(" net error 网络错误");
            } else if (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                notifyRequestAdFail("请求超时");
            } else if (inneractiveErrorCode == InneractiveErrorCode.NO_FILL) {
                notifyRequestAdFail(" InneractiveErrorCode.NO_FILL");
            } else {
                notifyRequestAdFail(" error：" + inneractiveErrorCode);
            }
        }
    };


}
