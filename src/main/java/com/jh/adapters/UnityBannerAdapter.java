/*
 * Requests a 320x50 Unity banner and hands the loaded view to the DAU banner framework.
 * startRequestAd refuses old Android versions, initializes Unity through UnitySingleton with the
 * configured app and placement ids, then creates and loads a BannerView wired to
 * mUnityBannerListener. The listener reports success and adds the view only while the request has
 * not timed out and the Activity is alive. onFinishClearCache destroys the banner and drops the
 * listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityBannerAdapter extends DAUBannerAdapter {

    /**
     * Second part of adIdVals; set on each request.
     */
    private String placementId = null;
    public static final int ADPLAT_ID = 642;
    /**
     * Created anew on every successful startRequestAd and destroyed in onFinishClearCache.
     */
    private BannerView mBannerView;

    public UnityBannerAdapter(ViewGroup adViewContainer, Context context, DAUBannerConfig adConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener bannerCoreListener) {
        super(adViewContainer, context, adConfig, adPlatConfig, bannerCoreListener);
    }

    @Override
    public boolean startRequestAd() {
        // Returns false whenever AdmobManager.isUnderAndroid6() reports true, so no Unity banner
        // is requested.
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        // Expected format: "appId,placementId"
        String[] adKeyArr = adPlatConfig.adIdVals.split(",");
        if (adKeyArr.length >= 2) {
            String accountID = adKeyArr[0];
            placementId = adKeyArr[1];
            // A false result from UnitySingleton ends the request before any banner is created.
            if (!UnitySingleton.getInstance().initialize((Activity) ctx, accountID,placementId)) {
                return false;
            }
            log("广告开始请求 placementId:"+placementId);
            // The banner is bound to the Activity in ctx, so ctx must be an Activity.
            mBannerView = new BannerView((Activity) ctx, placementId, new UnityBannerSize(320, 50));
            mBannerView.setListener(mUnityBannerListener);
            mBannerView.load();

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
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Cleanup runs only while the Activity is alive; with a finishing Activity, the banner and
        // listener are left as they are.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if(mBannerView!=null){
                mBannerView.destroy();
            }
            if (mUnityBannerListener != null) {
                mUnityBannerListener = null;
            }
        }

    }

    /**
     * Field initializers run when the adapter is constructed, so the listener exists before
     * startRequestAd uses it.
     */
    private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            // A load that arrives after the request timed out, or after the Activity began
            // finishing, is dropped without any notify call.
            if(!isTimeOut&&ctx!=null&&!((Activity)ctx).isFinishing()){
                log("onUnityBannerLoaded 请求成功:");
                notifyRequestAdSuccess();
                addAdView(bannerView);
            }
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            log("onUnityBannerUnloaded :");
            notifyRequestAdFail(bannerErrorInfo.errorMessage);
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            log("onUnityBannerClick :");
            notifyClickAd();
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            log("onBannerLeftApplication :");
            // Leaving the application is reported as a click too.
            notifyClickAd();
        }
    };

    private void log(String s){
        final String TAG = adPlatConfig.platId +"------Unity Banner ";
        DAULogger.LogDByDebug(TAG + s);
    }
}
