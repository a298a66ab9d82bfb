/*
 * Loads one Facebook 50-dp banner and shows it in rootView. It stops early below Android 6 or once
 * DAUAdzManager.fbBannerRota is false. startRequestAd builds the AdView inside a FrameLayout
 * wrapper and starts the load. adListener swaps the wrapper into rootView on success, and clears
 * the shared rotation flag on the first impression. onFinishClearCache removes and destroys the
 * view on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

public class FacebookBannerAdapter extends DAUBannerAdapter{

    public final static int ADPLAT_ID =  664;
    private AdView adView;
    private FrameLayout mWrappedAdView;

    public FacebookBannerAdapter(ViewGroup viewGroup, Context context,
                                 DAUBannerConfig adzPosCofig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(viewGroup, context, adzPosCofig, adPlatConfig, listener);

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        // fbBannerRota is shared through the DAUAdzManager singleton; onLoggingImpression sets it
        // to false, so after one impression every later request here returns false.
        if(!DAUAdzManager.getInstance().fbBannerRota){
            log("已经展示过facebook waterfall banner");
            return false;
        }

            String[] idArr = adPlatConfig.adIdVals.split(",");
            // String.split always returns at least one element, so an empty adIdVals gives [""]
            // and is then rejected by the isEmpty check.
            if (idArr.length >= 1) {
                final String pid = idArr[0];
                if(TextUtils.isEmpty(pid)
                        || ctx == null || ((Activity) ctx).isFinishing()){
                    return false;
                }
                // If the SDK is not initialised, no ad is built and no listener is attached, yet
                // the method still returns true, so no success or failure callback follows.
                if(FacebookAdsManager.getInstance(ctx).isInit()){
                    adView = new AdView(ctx, pid, AdSize.BANNER_HEIGHT_50);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    // The AdView sits in its own FrameLayout so that cleanup and onAdLoaded can
                    // move the whole wrapper in and out of rootView.
                    mWrappedAdView = new FrameLayout(ctx);
                    mWrappedAdView.addView(adView,params);
                    adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
                }else {
                    log("SDK 未初始化");
                }

                return true;
            }
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView != null){
                    rootView.removeView(mWrappedAdView);
                }
                if (adView != null) {
                    adView.destroy();
                }
            }
        });

    }

    @Override
    public void requestTimeOut()
    {
        log("requestTimeOut");
        finish();
        // isTimeOut is set so that adListener ignores any load result that arrives after the
        // timeout.
        isTimeOut = true;
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onError:" + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded");
            // Success is reported before the view is attached; removeAllViews drops whatever
            // rootView held before, so only this banner stays.
            notifyRequestAdSuccess();
            if(rootView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rootView.removeAllViews();
                rootView.addView(mWrappedAdView, params);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log("onLoggingImpression");
            notifyShowAd();
            // Because this runs on impression, not on load, a banner that loads but is never seen
            // keeps rotation enabled.
            DAUAdzManager.getInstance().fbBannerRota = false;//记录过facebook waterfall banner展示，不再继续轮询展示
        }
    };

    /**
     * 打印语句封装，用于debug中查看日志
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(adPlatConfig.platId + "------Facebook Banner " + msg);
    }
}
