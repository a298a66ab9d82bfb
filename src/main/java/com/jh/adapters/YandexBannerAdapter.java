/*
 * Loads a fixed 320x50 Yandex banner for the DAU banner flow. startRequestAd takes the ad unit id
 * from the second field of adIdVals, then builds and loads a BannerAdView on the UI thread. The
 * bannerAdEventListener field reports load results to the base class and, on success, passes the
 * view to addAdView for display. Load results are dropped once isTimeOut is set or the Activity is
 * finishing, and onFinishClearCache destroys the view and drops the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class YandexBannerAdapter extends DAUBannerAdapter {

    /**
     * Same value as the interstitial and video adapters; YandexApp compares platId against it to
     * decide whether to initialize the SDK.
     */
    public static final int ADPLAT_ID = 844;
    /**
     * Assigned and destroyed only inside UI-thread runnables; onAdLoaded reads it to attach the
     * loaded view.
     */
    private BannerAdView adView;
    public YandexBannerAdapter(ViewGroup rootView, Context contex,
                               DAUBannerConfig adapterConfig, DAUAdPlatDistribConfig adPlatConfig,
                               DAUBannerCoreListener coreListener) {
        super(rootView, contex, adapterConfig, adPlatConfig, coreListener);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false; //>=23  去请求
        }

        String[] meid = adPlatConfig.adIdVals.split(",");
        if (meid.length < 2) {
            return false;
        }
        // Only the second comma field is used, as the ad unit id; "A," splits to one element and
        // is rejected above.
        final String mPid = meid[1];
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        if (ctx == null ||
                (((Activity) ctx).isFinishing())) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each request builds a new view and replaces adView with it.
                adView = new BannerAdView(ctx);
                adView.setAdUnitId(mPid);
                adView.setAdSize(AdSize.BANNER_320x50);
                adView.setBannerAdEventListener(bannerAdEventListener);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });
        // true only means the load was queued; the result arrives through bannerAdEventListener.
        return true;
    }


    /***
     * 请求超时处理
     */
    @Override
    public void requestTimeOut() {
        //在超时时间达到之后，如果请求还未成功或者失败，将作为超时处理
        log("requestTimeOut");
        // Hands off to the base class finish; late load callbacks are ignored only while isTimeOut
        // is set.
        finish();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
                if (bannerAdEventListener != null) {
                    bannerAdEventListener = null;
                }
            }
        });
    }

    private void log(String log) {
        String logString = adPlatConfig.platId + "------Yandex Banner ";
        DAULogger.LogDByDebug(logString + log);
    }

    /**
     * The success and failure callbacks report nothing after a timeout or once the Activity is
     * finishing, while clicks are forwarded unconditionally.
     */
    BannerAdEventListener bannerAdEventListener = new BannerAdEventListener() {
        @Override
        public void onAdLoaded() {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("onLoad");
                // Success is reported first, then the view is handed to addAdView.
                notifyRequestAdSuccess();
                addAdView(adView);
            }
        }

        @Override
        public void onAdFailedToLoad(AdRequestError adRequestError) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                String errMsg = "onError:"+adRequestError.getDescription();
                log(errMsg);
                notifyRequestAdFail(errMsg);
            }
        }

        @Override
        public void onAdClicked() {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onLeftApplication() {
            log("onLeftApplication");
        }

        @Override
        public void onReturnedToApplication() {

        }

        @Override
        public void onImpression(ImpressionData impressionData) {
            log("onImpression");
        }
    };
}
