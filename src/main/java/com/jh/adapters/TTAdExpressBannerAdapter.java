/*
 * Loads and shows a PAG 320x50 banner for the DAU banner adapter contract. startRequestAd reads
 * the app id and placement id from the first two comma-separated config entries. If TTInitManager
 * is not yet initialized, it starts init and declines this request; otherwise it calls
 * PAGBannerAd.loadAd with loadListener. When a load arrives before timeout while the Activity is
 * alive, onAdLoaded stores the ad, wires its interaction callbacks, reports success and places the
 * view at once. startShowBanner moves the SDK banner view into a centered wrapper 50dp tall and
 * passes it to addAdView; startShowAd repeats that on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;

public class TTAdExpressBannerAdapter extends DAUBannerAdapter {
    //广告平台标识
    public static final int ADPLAT_ID = 681;
    public static final int ADPLAT_C2S_ID = 818;
    /**
     * Rebuilt in log() from the configured platId, so this initial value only holds until the
     * first log call.
     */
    private static String TAG = "" + ADPLAT_ID + "------TTAd Express Banner ";


    private PAGBannerAd mTtNativeExpressAd;

    public TTAdExpressBannerAdapter(ViewGroup adView, Context context, DAUBannerConfig bannerConfig,
                                    DAUAdPlatDistribConfig adsdkConfig, DAUBannerCoreListener coreListener) {
        super(adView, context, bannerConfig, adsdkConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length < 2) {
            return false;
        }
        // For example "5001234,945678901" gives appId "5001234" and pid "945678901"; entries after
        // the second are ignored.
        String appId = ids[0];
        String pid = ids[1];

        log("appid : " + appId);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When the SDK is not ready, this request fails at once and init gets no listener, so only
        // a later request after init completes reaches loadAd.
        if (!TTInitManager.getInstance().isInit()) {
            TTInitManager.getInstance().initSDK(ctx, appId, null);
            return false;
        }

        // The size is fixed at 320x50, matching the 50dp height used in startShowBanner.
        PAGBannerAd.loadAd(pid, new PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50), loadListener);

        return true;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void startShowAd() {
        log(" showAdView ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startShowBanner();
            }
        });

    }

    private void startShowBanner() {
        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        // Width wraps the banner and height is 50dp converted to pixels; CENTER_IN_PARENT centers
        // the banner inside the wrapper.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(ctx, 50));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Nothing is added when no ad has loaded or the SDK gives no view.
        if (mTtNativeExpressAd != null && mTtNativeExpressAd.getBannerView() != null) {
            // An Android view can have only one parent, so the banner is detached from any earlier
            // wrapper first; this lets startShowBanner run from both onAdLoaded and startShowAd.
            ViewGroup parent = (ViewGroup) mTtNativeExpressAd.getBannerView().getParent();
            if (parent != null) {
                parent.removeView(mTtNativeExpressAd.getBannerView());
            }
            relativeLayout.addView(mTtNativeExpressAd.getBannerView(), layoutParams);
            addAdView(relativeLayout);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    @Override
    public void onFinishClearCache() {
        // Drops the load listener and destroys the loaded banner, so the adapter holds no ad after
        // clearing.
        if (loadListener != null) {
            loadListener = null;
        }

        if (mTtNativeExpressAd != null) {
            mTtNativeExpressAd.destroy();
            mTtNativeExpressAd = null;
        }


    }

    private void log(String msg) {
        TAG = "" + adPlatConfig.platId + "------TTAd Express Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    PAGBannerAdLoadListener loadListener = new PAGBannerAdLoadListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            // Errors that arrive after timeout or once the Activity is finishing are ignored and
            // report nothing.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                String msg = "paramInt : " + paramInt + " paramString : " + paramString;
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
            }

        }

        @Override
        public void onAdLoaded(PAGBannerAd paramPAGBannerAd) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                // A null ad returns silently, without a failure notice.
                if (paramPAGBannerAd == null) {
                    return;
                }
                log(" onAdLoaded ");
                mTtNativeExpressAd = paramPAGBannerAd;
                // Interaction callbacks map shown, clicked and dismissed to the base show, click
                // and close notifications.
                mTtNativeExpressAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                    @Override
                    public void onAdShowed() {
                        log("onAdShowed");
                        notifyShowAd();
                    }

                    @Override
                    public void onAdClicked() {
                        notifyClickAd();

                    }

                    @Override
                    public void onAdDismissed() {
                        notifyCloseAd();
                    }
                });
                notifyRequestAdSuccess();

                // The banner is attached right after success is reported, without waiting for
                // startShowAd.
                startShowBanner();
            }

        }

    };
}
