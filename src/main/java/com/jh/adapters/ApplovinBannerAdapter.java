/*
 * Loads one AppLovin banner into the host root view and reports its load, failure and click events
 * through the notify methods inherited from DAUBannerAdapter. startRequestAd takes the first
 * configured zone id and makes sure ApplovinApp is initialized, waiting for its init callback when
 * it is not. loadAd then builds the view on the UI thread, makes it the root view's only child and
 * asks for the next ad. Load results that arrive after requestTimeOut has set isTimeOut, or while
 * the activity is finishing, are dropped. onPause and onResume are forwarded to the view, and
 * onFinishClearCache detaches and destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

public class ApplovinBannerAdapter extends DAUBannerAdapter {
    /**
     * Three consecutive platform ids, 657, 658 and 659; the code shown here does not read them.
     */
    public final static int ADPLAT_ID = 657;
    public final static int ADPLAT_ID2 = ADPLAT_ID+1;
    public final static int ADPLAT_ID3 = ADPLAT_ID+2;
    /**
     * A new view is built on every loadAd run and replaces the old reference; it stays null until
     * the first run, so each lifecycle method checks for null.
     */
    private AppLovinAdView bannerView;
    /**
     * Kept as a field because the runnable in loadAd reads the zone id later, possibly after the
     * SDK init callback.
     */
    private String mPid;

    public ApplovinBannerAdapter(ViewGroup rootView, Context context, DAUBannerConfig adPlatConfig,
                              DAUAdPlatDistribConfig platDistribConfig, DAUBannerCoreListener daCoreListener) {
        super(rootView, context, adPlatConfig, platDistribConfig, daCoreListener);

    }


    @Override
    public boolean startRequestAd() {
        AdmobManager mAdmobManager = AdmobManager.getInstance();
        // Requests are refused on devices AdmobManager reports as below Android 6; false tells the
        // caller that no request was started.
        if (mAdmobManager.isUnderAndroid6()) {
            return false;
        }
        // Only the first comma-separated entry is used, so "zoneA,zoneB" gives "zoneA"; a value
        // made only of commas splits to an empty array and takes the else branch.
        String[] admobPidArr = adPlatConfig.adIdVals.split(",");
        if (admobPidArr.length >= 1) {
            mPid = admobPidArr[0];
        }else{
            return false;
        }

        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)||ctx == null
                || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Either path returns true; the real outcome is reported later through the notify calls in
        // the load listener.
        if (ApplovinApp.getInstance().isInit()) {
            loadAd();
        } else {
            ApplovinApp.getInstance().initSDK(ctx, new ApplovinApp.onInitListener() {
                @Override
                public void onInitSucceed() {
                    log(" onInitSucceed");
                    loadAd();
                }
            });
        }
        return true;
    }

    private void loadAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view, its listeners and its insertion into the layout are all created inside
                // this UI-thread runnable.
                bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, mPid, ctx);
                bannerView.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd ad) {
                        log("adClicked");
                        notifyClickAd();
                    }
                });
                bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        // A late success after a timeout, or on a finishing activity, must not be
                        // reported to the core listener.
                        if (isTimeOut || ctx == null||((Activity) ctx).isFinishing()) {
                            return;
                        }

                        log("adReceived");
                        // The close button is hidden first, then success and display are reported
                        // in that order.
                        hideCloseBtn();
                        notifyRequestAdSuccess();
                        notifyShowAd();
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        if (isTimeOut || ctx == null||((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log("failedToReceiveAd:" + errorCode);
                        notifyRequestAdFail(String.valueOf(errorCode));
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bannerView != null && bannerView.getParent() != null) {
                                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                                }
                            }
                        });
                    }
                });
                // A missing root view is reported as a failure and no ad is requested, because the
                // view has nowhere to go.
                if (rootView == null) {
                    notifyRequestAdFail("rootView为空了");
                    return;
                }
                // Width is 320 dp and height is the SDK banner height in dp, both converted to
                // pixels with the application context; the view is centred horizontally.
                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(UserAppHelper.curApp(), 320.0F), CommonUtil.dip2px(UserAppHelper.curApp(), AppLovinAdSize.BANNER.getHeight()));
                adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Clearing the root first leaves the new banner as its only child, so an earlier
                // banner is not stacked under it.
                rootView.removeAllViews();
                rootView.addView(bannerView, adViewParams);
                // The ad is loaded last, once the listeners are set and the view has a parent.
                bannerView.loadNextAd();
            }
        });
    }

    @Override
    public void onResume() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public void onPause() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void onFinishClearCache() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null && bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    // The view is destroyed only while it still has a parent; removing it first
                    // detaches it from the layout.
                    bannerView.destroy();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Setting the flag makes both load callbacks return early from now on.
        isTimeOut = true;
    }

    private void log(String msg) {
        // The platform id prefix tells apart logs from the three ids sharing this class.
        String tag = adPlatConfig.platId + "------Applovin Banner ";
        DAULogger.LogDByDebug(tag + msg);
    }
}
