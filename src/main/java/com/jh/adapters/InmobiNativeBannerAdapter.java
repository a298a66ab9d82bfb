/*
 * Requests an InMobi native ad and draws it as a NativeBannerView inside rootView. Like the plain
 * banner adapter, startRequestAd parses the ids and needs the SDK to be initialised already; it
 * then creates and loads an InMobiNative on the UI thread. When the load succeeds, an ad with no
 * title or no description is dropped. Otherwise render builds the view either around the SDK's
 * primary view or from the icon URL. Success is reported only once that view has rendered.
 * requestTimeOut and onFinishClearCache set flags and clear fields that the listener and render
 * check, so late work is skipped.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.jh.view.NativeBannerView;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

/**
 * Inmobi自渲染banner广告加载adapter
 *
 */
public class InmobiNativeBannerAdapter extends DAUBannerAdapter {
    /**
     * Has its own platform id, 107, separate from the InMobi banner and interstitial id 106.
     */
    public static final int ADPLAT_ID = 107;

    private InMobiNative inMobiNative;
    private Long mPid;

    /**
     * The last view built by render, kept so a timeout or clean-up can reach it.
     */
    private NativeBannerView nativeBannerView;

    public InmobiNativeBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(viewGroup, context, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String[] pidVals = adPlatConfig.adIdVals.split(",");

        if (pidVals.length < 2) {
            return false;
        }

        String appId = pidVals[0];
        // Parsed with 0L passed as the fallback.
        mPid = TypeUtil.ObjectToLongDef(pidVals[1], 0L);
        log("pid : " + mPid);

        if (TextUtils.isEmpty(appId) || mPid == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // As in the banner adapter, a call made before initialisation only starts it and returns
        // false.
        if (!InmobiInitManager.getInstance().isInit()) {
            InmobiInitManager.getInstance().initSDK(ctx, appId, null);
            return false;
        } else {
            log("start request");


            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is set to null by onFinishClearCache, so a clean-up that runs
                    // between posting and running stops the load.
                    if (ctx == null || nativeAdEventListener == null){
                        return;
                    }
                    inMobiNative = new InMobiNative(ctx, mPid, nativeAdEventListener);
                    inMobiNative.load();
                }
            });
        }


        return true;
    }

    private NativeAdEventListener nativeAdEventListener = new NativeAdEventListener() {

        @Override
        public void onAdLoadFailed(InMobiNative imn, InMobiAdRequestStatus status) {
            super.onAdLoadFailed(imn, status);
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // The status code is logged together with the message, but only the message goes to
            // the failure report.
            log("onAdLoadFailed: " + status.getMessage() + " " + status.getStatusCode());

            notifyRequestAdFail(status.getMessage());
        }

        @Override
        public void onAdFetchSuccessful(InMobiNative imn, AdMetaInfo info) {
            super.onAdFetchSuccessful(imn, info);
            log("onAdFetchSuccessful: ");
        }

        @Override
        public void onAdLoadSucceeded(InMobiNative imn, AdMetaInfo info) {
            super.onAdLoadSucceeded(imn, info);
            log(" onAdLoadSucceeded ");
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // An ad with no title or no description is dropped here without a success or failure
            // report.
            if (TextUtils.isEmpty(imn.getAdTitle())  || TextUtils.isEmpty(imn.getAdDescription())){
                return;
            }

            render(ctx, imn);
        }

        @Override
        public void onAdClicked(InMobiNative imn) {
            super.onAdClicked(imn);
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdImpression(InMobiNative imn) {
            super.onAdImpression(imn);
            log("onAdImpressed");
            // The impression callback is what counts as the ad being shown.
            notifyShowAd();
        }

        @Override
        public void onAdFullScreenDismissed(InMobiNative imn) {
            super.onAdFullScreenDismissed(imn);
            log("onAdFullScreenDismissed");
            // Closing the ad's full-screen view is reported as closing the ad.
            notifyCloseAd();
        }
    };

    @Override
    public void onResume() {
        log("onResume");
        if (inMobiNative != null) {
            inMobiNative.resume();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (inMobiNative != null) {
            inMobiNative.pause();
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        // Any exception during clean-up is printed and swallowed, so clean-up never throws.
        try {
            if (nativeAdEventListener != null) {
                nativeAdEventListener = null;
            }
            // The rendered view is detached from whatever parent holds it.
            if (nativeBannerView != null && nativeBannerView.getParent() != null) {

                ((ViewGroup) nativeBannerView.getParent()).removeView(nativeBannerView);
            }

            if (inMobiNative != null) {
                inMobiNative.destroy();
                inMobiNative = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // This adapter sets isTimeOut itself, which makes the listener and render ignore any later
        // results.
        isTimeOut = true;

        if (nativeBannerView != null) {
            // The view already built is told about the timeout as well.
            nativeBannerView.setTimeOut();
        }
        finish();
    }

    @Override
    public void startShowAd() {
        super.startShowAd();
        // Re-renders the ad that is already loaded and applies the same title and description rule
        // as onAdLoadSucceeded.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(inMobiNative.getAdTitle())  || TextUtils.isEmpty(inMobiNative.getAdDescription())){
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                render(ctx, inMobiNative);
            }
        });

    }

    private void render(Context context, InMobiNative adItem) {
        RelativeLayout nativeAdLayout = new RelativeLayout(context);
        // The SDK's primary view is requested 100 dp wide, with nativeAdLayout passed as both
        // layout arguments.
        View mediaView = adItem.getPrimaryViewOfWidth(context, nativeAdLayout, nativeAdLayout, CommonUtil.dip2px(context, 100.0F));

        log("getAdIconUrl " + adItem.getAdIconUrl());

        NativeBannerView.Builder builder;
        // With a primary view, it is shown next to the text at a fixed 100 dp width. Without one,
        // the icon URL is used instead, and the request fails if there is no icon.
        if (mediaView != null) {
            builder = new NativeBannerView.Builder()
                    .setRenderType(NativeBannerView.Builder.DATA_VIEW_TYPE)
                    .setNativeAdLayout(nativeAdLayout)
                    .setMediaView(mediaView)
                    .setTitle(adItem.getAdTitle())
                    .setDesc(adItem.getAdDescription())
                    .setCtaText(adItem.getAdCtaText())
                    .setMediaLayoutType(NativeBannerView.Builder.MEDIA_TYPE_DIMENSION)
                    .setMediaW(CommonUtil.dip2px(context, 100.0F))
                    .setFixType(NativeBannerView.Builder.FIX_W);
        } else {

            if (TextUtils.isEmpty(adItem.getAdIconUrl())) {
                notifyRequestAdFail(" bannerView null");
                return;
            }

            builder = new NativeBannerView.Builder()
                    .setRenderType(NativeBannerView.Builder.DATA_TYPE)
                    .setNativeAdLayout(nativeAdLayout)
                    .setTitle(adItem.getAdTitle())
                    .setDesc(adItem.getAdDescription())
                    .setCtaText(adItem.getAdCtaText())
                    .setMediaUrl(adItem.getAdIconUrl());
        }

        // The view is built before the timeout check, and a build that finishes after a timeout is
        // thrown away.
        NativeBannerView bannerView = builder.build(context);

        if (isTimeOut || context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // Stored before rendering, so a timeout during rendering can call setTimeOut on it.
        nativeBannerView = bannerView;
        bannerView.render(new NativeBannerView.OnRenderCallback() {
            @Override
            public void onRenderSuccess(NativeBannerView view) {
                // Success is reported before the view is attached, and even when rootView is null.
                notifyRequestAdSuccess();

                if (rootView != null && view != null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    // Clearing rootView first leaves only one native banner in the slot.
                    rootView.removeAllViews();
                    rootView.addView(view, layoutParams);

                    // A tap anywhere on the view tells the SDK to report the click and open the
                    // landing page.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            log(" adContainer onClick ");
                            if (adItem != null) {
                                adItem.reportAdClickAndOpenLandingPage();
                            }
                        }
                    });
                }
            }

            @Override
            public void onRenderFail(String errorMsg) {
                // A render failure is reported with the same message as a missing icon.
                notifyRequestAdFail(" bannerView null");
            }
        });


    }


    private void log(String msg) {
        // Log prefix for this adapter; log puts the platform id before it.
        String TAG = "------Inmobi Native Banner ";
        DAULogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

}
