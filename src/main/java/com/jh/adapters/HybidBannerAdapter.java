/*
 * Loads a HyBid banner into the container given to the base class. startRequestAd reads an app
 * token and a zone id from adIdVals. If the SDK is not yet initialized, it starts initialization
 * and returns false without requesting. Otherwise it creates a new HyBidAdView on the UI thread
 * and loads the zone, reporting to bannerListener. On load, the listener puts the view into
 * rootView at full width and a height of 50 dp, replacing any earlier child, then reports the
 * show.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.views.HyBidAdView;

public class HybidBannerAdapter extends DAUBannerAdapter {

    private HyBidAdView mBannerView;
    public static final int ADPLAT_ID = 814;

    public HybidBannerAdapter(ViewGroup container, Context context, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener bannerListener) {
        super(container, context, adzConfig, adPlatConfig, bannerListener);
    }

    /**
     * Returns true once the load is posted. Returns false below Android 6, when there are fewer
     * than two ids, when either id is empty, when the activity is missing or finishing, or while
     * the SDK is uninitialized.
     */
    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        // Expected form is "appToken,zoneId"; fields after the second are ignored.
        String[] key = adPlatConfig.adIdVals.split(",");
        if (key.length >= 2) {
            String appToken = key[0];
            final String zoneId = key[1];
            log("zoneId : " + zoneId);
            if (TextUtils.isEmpty(appToken) || TextUtils.isEmpty(zoneId) || ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            if (!HyBid.isInitialized()) {
                log("hybid 未初始化");
                // The Application context is used for initialization. A later call to this method,
                // after init completes, does the actual request.
                HyBid.initialize(appToken, ((Activity) ctx).getApplication());
                return false;
            }

            log("start request");
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerView = new HyBidAdView(ctx);
                    mBannerView.load(zoneId, bannerListener);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        // Nothing is released when the activity is missing or finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" onFinishClearCache");
        if (mBannerView != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerView.destroy();
                }
            });
        }
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(adPlatConfig.platId + "------Hybid Banner " + msg);
    }

    /**
     * Passed to load() for each new view.
     */
    HyBidAdView.Listener bannerListener = new HyBidAdView.Listener() {

        @Override
        public void onAdLoaded() {
            // Results arriving after a timeout, or with a finished activity, are ignored so a late
            // banner is not shown.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded");
            notifyRequestAdSuccess();
            // Success is reported even when there is no root or view; the show notification is
            // sent only after the view is attached.
            if (rootView != null && mBannerView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(UserAppHelper.curApp(),50));
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Earlier banners are removed so only this one stays in the container.
                rootView.removeAllViews();
                rootView.addView(mBannerView, params);
                notifyShowAd();
            }
        }

        @Override
        public void onAdLoadFailed(Throwable error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The failure text includes the throwable's message and is both logged and reported.
            String msg = " onAdLoadFailed 请求失败  msg:" + error.getMessage();
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");

        }

        @Override
        public void onAdClick() {
            log(" onAdClicked 点击广告");
            notifyClickAd();
        }
    };
}
