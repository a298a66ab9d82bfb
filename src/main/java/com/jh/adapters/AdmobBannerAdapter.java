/*
 * Requests an AdMob adaptive banner on the UI thread and places it in rootView once it loads.
 * startRequestAd first checks the Android version and first-scene flag, then takes the ad unit id
 * and works out the size from screen orientation. It stores the pixel height in mBannerHeight so
 * onAdLoaded can size the container. mRequestBack lets only the first load or failure callback per
 * request act, and isTimeOut from requestTimeOut silences late callbacks. Paid events are routed
 * by the mediation adapter name recorded at load, and onFinishClearCache destroys the AdView on
 * the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.AdmobAdRevenueUtil;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.jh.utils.ErrorMsgReportManager;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

public class AdmobBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 108;
    private String mPid;
    private AdView mBanner;
    /**
     * Reset on every load so that onAdOpened and onAdClicked together send at most one click
     * notification per loaded banner.
     */
    private boolean mHasBannerClick = false;
    /**
     * Cleared when a new AdView is built and set by the first load or failure callback, so later
     * callbacks for the same request return early.
     */
    private boolean mRequestBack = false;
    /**
     * Pixel height of the requested adaptive size, captured when the request is built and reused
     * as the layout height when the banner is added.
     */
    private int mBannerHeight;
    /**
     * Mediation adapter class name from the last loaded response; it decides canReportData and
     * which revenue path paid events take.
     */
    private String mBannerLoadName = "";

    public AdmobBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener adapterListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adapterListener);

        mBanner = null;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Both guards return false before any AdView is created or any UI-thread work is posted.
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        if (!DAUAdzManager.getInstance().isGameFirstSceneLoad){
            DAULogger.LogDByDebug("请求AdmobBanner isGameFirstSceneLoad false");
            return false;
        }
        hideCloseBtn();
        // Only the first comma-separated value is used as the ad unit id, so "a,b" gives mPid "a";
        // an empty adIdVals yields an empty mPid and the method returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids != null && ids.length >= 1) {
            mPid = ids[0];
            log("pid : " + mPid);
            if (!TextUtils.isEmpty(mPid)) {
                // ctx is cast to Activity here and in every callback, so this adapter needs an
                // Activity context.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return false;
                }
                log("start request");
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRequestBack = false;
                        mBanner = new AdView(ctx);

                        // Only positive micros are reported; when needUpRevenue agrees, fills from
                        // AdMob's own adapter go to reportPrice with 1, and mediated fills go to
                        // ReportManager under index 0.
                        mBanner.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                DAULogger.LogE( " onPaidEvent Banner micros : " + adValue.getValueMicros());
                                if (adValue != null && adValue.getValueMicros() >0) {
                                    AdmobManager.getInstance().reportAdmobAppPurchase(adValue, adPlatConfig.platId, adzConfig, mBannerLoadName);
                                    String value = TypeUtil.ObjectToString(adValue.getValueMicros());
                                    if (AdmobAdRevenueUtil.needUpRevenue(adValue, mBannerLoadName)) {
                                        if (TextUtils.equals(mBannerLoadName,AdmobManager.ADMOB_ADAPTER_NAME)){
                                           reportPrice(value, 1);
                                        }else{
                                            ReportManager.getInstance().putPriceValues(0, value);
                                        }
                                    }
                                }
                            }
                        });


                        mBanner.setAdUnitId(mPid);

                        // adaptive banner
                        AdSize adSize;
                        // Portrait turns the full screen width into dp in getAdSize, while
                        // landscape fixes the width at 360 dp, the same width onAdLoaded gives the
                        // container.
                        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            //竖屏
                            int widthPixels = CommonUtil.getScreenWidth(ctx);
                            DAULogger.LogDByDebug("竖屏初始化AdmobBanner banner容器宽度 "+ widthPixels);
                            adSize = getAdSize(widthPixels);
                            DAULogger.LogDByDebug("initBanner 原始adSize.getHeight ： "+ adSize.getHeight());
                            DAULogger.LogDByDebug("initBanner 原始adSize.getHeightInPixels ： "+ adSize.getHeightInPixels(ctx));
                        }else{
                            DAULogger.LogDByDebug("横屏初始化AdmobBanner banner容器宽度 360dp");
                            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, 360);
                        }

                        mBanner.setAdSize(adSize);
                        mBanner.setAdListener(bannerListener);
                        mBanner.loadAd(getRequest(ctx));
                        // onAdLoaded reads this height to size the container in both orientations.
                        mBannerHeight = adSize.getHeightInPixels(ctx);
                        DAULogger.LogDByDebug("initBanner mBannerHeight ： "+ mBannerHeight);
                    }
                });
                log("return true");
                return true;
            }
        }
        return false;
    }

    /**
     * 竖屏显示adaptive
     * @param widthPixels
     */
    private AdSize getAdSize(int widthPixels) {
        // The pixel width is capped at 1536 and then divided by display density, with the cast
        // cutting off the fraction: 1080 px at density 2.75 gives 392 dp, and 2000 px at density
        // 2.0 is capped to 1536, giving 768 dp.
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        DAULogger.LogDByDebug("初始化AdmobBanner widthPixels " + widthPixels);
        if (widthPixels > 1536){
            widthPixels = 1536;
        }
        int adWidthDp = (int) (widthPixels / density);
        DAULogger.LogDByDebug("getAdSize 初始化AdmobBanner density " + density);
        DAULogger.LogDByDebug("getAdSize 初始化AdmobBanner adWidth " + adWidthDp);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidthDp);
    }

    @Override
    public void onResume() {
        log("onResume");
        if (mBanner != null) {
            // Lifecycle calls reach the AdView only while one exists; after onFinishClearCache
            // they do nothing until a new request.
            mBanner.resume();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerListener != null) {
                    bannerListener = null;
                }

                if (mBanner != null) {
                    mBanner.setAdListener(null);
                    mBanner.destroy();
                    mBanner = null;
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Setting isTimeOut makes both load callbacks return at once, so a fill that arrives late
        // is neither shown nor reported as a failure.
        isTimeOut = true;
        finish();
    }

    private AdListener bannerListener = new AdListener() {
        public void onAdLoaded() {
            // Code to be executed when an ad finishes loading.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (mRequestBack){
                return;
            }
            mRequestBack = true;
            log("Loaded");
            mHasBannerClick = false;

            if (mBanner.getResponseInfo() != null){
                mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
            }
            log(" Banner Loaded name : " + mBannerLoadName);
            // Only fills from AdMob's own adapter set canReportData and send the request reports;
            // mediated fills clear canReportData and skip them.
            if (!TextUtils.equals(mBannerLoadName, AdmobManager.ADMOB_ADAPTER_NAME)){
                canReportData = false;
            }else{
                canReportData = true;
                reportRequestAd();
                reportRequest();
            }

            ErrorMsgReportManager.getInstance().reportAdSuccess();
            notifyRequestAdSuccess();
            RelativeLayout.LayoutParams rootParams = null;
            // Portrait spans the parent width, and landscape uses a 360 dp wide box centred in the
            // parent; both use the height stored at request time.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
            } else {
                //横屏
                rootParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 360), mBannerHeight);
                rootParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }

            // Clearing rootView first leaves only this banner in it; notifyShowAd is still called
            // when rootView is null.
            if (rootView != null) {
                rootView.removeAllViews();
                rootView.addView(mBanner, rootParams);
            }
            notifyShowAd();

        }

        public void onAdFailedToLoad(LoadAdError errorCode) {
            // Code to be executed when an ad request fails.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (mRequestBack){
                return;
            }
            mRequestBack = true;
            // Unlike a successful load, a failure always sends the request report, whatever
            // adapter would have served it.
            reportRequestAd();
            log("FailedToLoad = " + errorCode.getCode());
            notifyRequestAdFail("FailedToLoad = " + errorCode.getCode());
            ErrorMsgReportManager.getInstance().reportErrorMsg(new ErrorMsgReportManager.LoadErrorBean(errorCode.getCode(), errorCode.getMessage()));

        }

        public void onAdOpened() {
            // Code to be executed when the ad is displayed.
            log("Opened");
            // Shares mHasBannerClick with onAdClicked, so an open followed by a click counts as
            // one click.
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }


        public void onAdClosed() {
            log("Closed");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }
    };

    private AdRequest getRequest(Context context) {
        return AdmobManager.getInstance().getRequest(context);
    }

    private void log(String msg) {
        // Each message is prefixed with the platform id so that log lines from different banner
        // platforms can be told apart.
        String tag = adPlatConfig.platId + "------Admob Banner ";
        DAULogger.LogDByDebug(tag + msg);
    }
}
