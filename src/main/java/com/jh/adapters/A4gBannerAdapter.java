/*
 * Loads and shows an adaptive Google Mobile Ads banner for the DAU banner framework.
 * startRequestAd checks preconditions and builds the ad unit id from the first two configured ids.
 * It then creates, sizes and loads the AdView on the UI thread. The shared listener acts only on
 * the first load result per request; on success it places the view into rootView and notifies
 * show. Clicks are reported once per load, and onFinishClearCache tears down the view and listener
 * on the UI thread.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.jh.utils.ErrorMsgReportManager;
import com.weltaria.common.utils.CommonUtil;

public class A4gBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 807;
    public static final int ADPLAT_ID2 = 881;
    private AdView mBanner = null;
    private String mPid;
    /**
     * Reset on each successful load, so the first open or click after a load is the only one
     * reported.
     */
    private boolean mHasBannerClick = false;
    /**
     * Pixel height computed when the request starts, then used as the layout height once the ad
     * loads.
     */
    private int mBannerHeight;
    /**
     * Set by the first load callback so any later success or failure for the same request is
     * ignored; cleared at the start of each request.
     */
    private boolean mRequestBack = false;
    private String mBannerLoadName = "";

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    public A4gBannerAdapter(ViewGroup parentView, Context context, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(parentView, context, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Returns false without requesting when AdmobManager reports a device below Android 6.
        if (AdmobManager.getInstance().isUnderAndroid6())
        {
            return false;


        }
        // No request is made until the game's first scene has loaded.
        if (!DAUAdzManager.getInstance().isGameFirstSceneLoad){
            DAULogger.LogDByDebug("请求AdmobBanner isGameFirstSceneLoad false");
            return false;
        }
        hideCloseBtn();
        // adIdVals needs at least two comma-separated values; the first two are joined back with a
        // comma to form the ad unit id, e.g. "a,b,c" gives "a,b".
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);

        if (ids.length >= 2) {
            mPid = ids[0] +","+ ids[1];
            log("pid : " + mPid);
        }else {
            return false;
        }

        // ctx is cast to Activity here and in the callbacks, so the context must be an Activity.
        if (TextUtils.isEmpty(mPid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("start request");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread after startRequestAd has already returned true; the
                // outcome arrives later through bannerListener.
                mRequestBack = false;
                mBanner = new AdView(ctx);
                mBanner.setAdUnitId(mPid);

                AdSize adSize;
                // Portrait sizes from the screen width through getAdSize, while landscape uses a
                // fixed 360 dp width.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    int screenWidth = CommonUtil.getScreenWidth(ctx);
                    DAULogger.LogDByDebug("竖屏初始化AdmobBanner banner容器宽度 "+screenWidth);

                    adSize = getAdSize(screenWidth);
                    DAULogger.LogDByDebug("initBanner 原始adSize.getHeight ： " + adSize.getHeight());
                    DAULogger.LogDByDebug("initBanner 原始adSize.getHeightInPixels ： " + adSize.getHeightInPixels(ctx));
                }else {
                    DAULogger.LogDByDebug("横屏初始化AdmobBanner banner容器宽度 360dp");
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, 360);
                }

                mBanner.setAdSize(adSize);

                mBanner.setAdListener(bannerListener);
                mBanner.loadAd(getRequest(ctx));
                // Stored for the layout params built in onAdLoaded.
                mBannerHeight = adSize.getHeightInPixels(ctx);
                DAULogger.LogDByDebug("initBanner mBannerHeight ： " + mBannerHeight);

            }
        });
        log("return true");
        return true;
    }

    private AdListener bannerListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Callbacks that arrive after a timeout, or once the activity is finishing, are
            // dropped.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (mRequestBack) {
                return;
            }
            mRequestBack = true;
            log("Loaded");
            mHasBannerClick = false;
            ErrorMsgReportManager.getInstance().reportAdSuccess();
            notifyRequestAdSuccess();
            RelativeLayout.LayoutParams params;
            // Portrait fills the parent's width; landscape uses a 360 dp box centred in the
            // parent, matching the 360 dp ad size requested.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
            }else {
                params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 360),  mBannerHeight);

                params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            }
            if (rootView != null) {

                // Clears any earlier banner before adding the new one.
                rootView.removeAllViews();
                rootView.addView(mBanner, params);
            }
            notifyShowAd();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (mRequestBack) {
                return;
            }
            mRequestBack = true;
            reportRequestAd();
            log("FailedToLoad = " + loadAdError.getCode()+" "+loadAdError.getMessage());
            notifyRequestAdFail("FailedToLoad = " + loadAdError.getCode());
            ErrorMsgReportManager.getInstance().reportErrorMsg(new ErrorMsgReportManager.LoadErrorBean(loadAdError.getCode(), loadAdError.getMessage()));
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            // onAdOpened and onAdClicked share mHasBannerClick, so one interaction reports at most
            // one click.
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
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

    @Override
    public void onResume() {
        log("onResume");
        if (mBanner != null){
            mBanner.resume();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (mBanner != null){
            mBanner.pause();
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dropping the adapter's listener reference alone does not detach it from the
                // AdView; that is done below with setAdListener(null) before destroy.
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
        // Setting isTimeOut makes any later load callback return early.
        isTimeOut = true;
        finish();
    }

    private AdRequest getRequest(Context ctx) {
        AdRequest adRequest = AdmobManager.getInstance().getRequest(ctx);
        return adRequest;
    }


   /**
    * Converts a pixel width to dp for the adaptive size. The width is capped at 1536 px, then
    * divided by the display density and truncated, e.g. 1080 px at density 2.75 gives 392 dp.
    */
   private AdSize getAdSize(int screenWidth) {

       // 获取当前设备的显示信息
       Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
       // 创建DisplayMetrics对象
       DisplayMetrics outMetrics = new DisplayMetrics();
       // 从默认显示中获取显示信息
       display.getMetrics(outMetrics);
       // 获取屏幕的宽
       int widthPixels = outMetrics.widthPixels;
       float density = outMetrics.density;
       DAULogger.LogDByDebug("初始化AdmobBanner widthPixels "+screenWidth);
       if (screenWidth > 1536){
           screenWidth = 1536;
       }
       int adWidth = (int) (screenWidth / density);
       DAULogger.LogDByDebug("getAdSize 初始化AdmobBanner density "+density);
       DAULogger.LogDByDebug("getAdSize 初始化AdmobBanner adWidth "+adWidth);

// Get adaptive ad size and return for setting on the ad view.
       return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth);
   }

    /**
     * Tags each message with the platform id and a fixed adapter label.
     */
    private void log(String msg) {
        String tag = adPlatConfig.platId +
                "------A4g Banner ";
        DAULogger.LogDByDebug(tag + msg);
    }
}
