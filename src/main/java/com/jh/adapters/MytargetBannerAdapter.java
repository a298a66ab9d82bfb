/*
 * Shows a myTarget 320x50 banner inside the base adapter's rootView. startRequestAd reads the slot
 * id and, once MytargetInitManager reports the SDK initialized, builds a MyTargetView wired to
 * listener and loads it. onLoad then reports success and places the view through addAdView, which
 * switches to the UI thread when needed. The callbacks and addAdView check isTimeOut, so results
 * that come after a timeout are dropped, while clicks are still reported. onFinishClearCache
 * detaches and destroys the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.my.target.ads.MyTargetView;
import com.my.target.common.models.IAdLoadingError;

public class MytargetBannerAdapter extends DAUBannerAdapter {

    public static final int ADPLAT_ID = 726;
    private MyTargetView adView;

    public MytargetBannerAdapter(ViewGroup parentView, Context context, DAUBannerConfig adsenseConfig,
                               DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener adapterListener) {
        super(parentView,context,adsenseConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        final String adPlatIdVals = adPlatConfig.adIdVals;

        /*
         * 2: slotId
         */
        String[] adPlatIds = adPlatIdVals.split(",");
        // At least two comma-separated fields are needed because the slot id is read from index 1.
        if (adPlatIds.length < 2) {
            return false;
        }

        String slotId = adPlatIds[1];
        if (TextUtils.isEmpty(slotId)) {
            return false;
        }


        if(ctx != null && !((Activity)ctx).isFinishing()) {

            // If the SDK is not yet initialized, initialization is started and this request
            // returns false; only a later request made after init loads a banner.
            boolean isInit = MytargetInitManager.getInstance().isInit();

            if (isInit){
                adView = new MyTargetView(ctx);
                // Integer.parseInt throws NumberFormatException when the slot id is not a plain
                // integer, for example "12a".
                adView.setSlotId(Integer.parseInt(slotId));
                adView.setAdSize(MyTargetView.AdSize.ADSIZE_320x50);
                // Automatic refresh is off, so each banner comes from an explicit request.
                adView.setRefreshAd(false);
                adView.setListener(listener);
                adView.load();
                return true;
            }else {

                MytargetInitManager.getInstance().initSDK(ctx,"",null);
            }


        }

        return false;

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        if (listener != null){
            listener = null;
        }
        // The view is taken out of rootView before destroy(), so a destroyed view does not stay in
        // the layout.
        if (rootView != null && adView != null){
            rootView.removeView(adView);
        }

        if (adView != null) {
            adView.setListener(null);
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    public  void addAdView(final View adView,final RelativeLayout.LayoutParams layoutParmas){
        // A view that arrives after the request timed out is discarded instead of being added.
        if (isTimeOut){
            DAULogger.LogDByDebug("请求超时 舍弃 不加载");
            return;
        }
        if (adView == null){
            DAULogger.LogDByDebug(this.getClass().getSimpleName() + "addAdView adView is null");
            return;
        }
        if (rootView == null){
            DAULogger.LogDByDebug(this.getClass().getSimpleName() + "addAdView rootView is null");
            return;
        }
        //正常都是再主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // removeAllViews leaves the new banner as the only child of rootView.
            rootView.removeAllViews();
            rootView.addView(adView, layoutParmas);
        }else{
            // Off the main thread the add is posted to the UI thread, and it is skipped entirely
            // if the Activity is finishing.
            if(ctx != null && !((Activity)ctx).isFinishing()) {
                ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rootView.removeAllViews();
                        rootView.addView(adView, layoutParmas);
                    }
                });
            }
        }

    }
    /**
     * 日志输出
     * @param msg 日志内容
     */
    private void log(String msg) {
        String  TAG = adPlatConfig.platId + "------Mytarget Banner ";
        DAULogger.LogDByDebug( TAG  + msg);
    }


    MyTargetView.MyTargetViewListener listener = new MyTargetView.MyTargetViewListener(){

        @Override
        public void onLoad(MyTargetView myTargetView) {

            // Late or orphaned loads are ignored: after a timeout, while the Activity is
            // finishing, or once onFinishClearCache has cleared adView.
            if (isTimeOut){
                return;
            }

            if (ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            if (adView == null){
                return;
            }
            log("onLoad");
            // Success is reported before the view is added; addAdView still checks isTimeOut and
            // rootView on its own.
            notifyRequestAdSuccess();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // -1 is RelativeLayout.TRUE, so the banner is centred in rootView.
            params.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
            addAdView(adView,params);
        }

        @Override
        public void onNoAd(IAdLoadingError iAdLoadingError, MyTargetView myTargetView) {

            if (isTimeOut){
                return;
            }

            if (ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String error = "onError:" + iAdLoadingError.getMessage();
            log(error);
            // A failure is reported with the SDK message, prefixed by "onError:".
            notifyRequestAdFail(error);
        }

        @Override
        public void onShow(MyTargetView myTargetView) {
            if (isTimeOut){
                return;
            }

            if (ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            log("onShow");
            // An impression is reported only while the request is still live and the Activity is
            // not finishing.
            notifyShowAd();
        }

        @Override
        public void onClick(MyTargetView myTargetView) {

            log("onClick");
            notifyClickAd();
        }//请求超时仍然通知点击

    };

    /**
     * Nothing is done here; a timeout takes effect through the isTimeOut checks in the callbacks
     * and in addAdView.
     */
    @Override
    public void requestTimeOut() {

    }
}
