/*
 * Loads an AppLovin MAX banner into the host root view and reports its requests and revenue
 * through the DAU banner base class. startRequestAd builds a MaxAdView for the first config entry,
 * registers load and revenue listeners, works out the adaptive height for the current orientation,
 * and then starts the load. Through isLoadBack, only the first load or failure after each request
 * notifies the base class. The load listener may rewrite adPlatConfig.platId according to the
 * winning network, and the static platId restores it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.ads.MaxAdRevenueUtil;
import com.google.ads.MaxReportManager;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

public class MaxBannerAdapter extends DAUBannerAdapter {
    public final static int ADPLAT_ID = 760;
    public final static int ADPLAT_ID2 = 805;

    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    /**
     * Static, so it keeps the adPlatConfig.platId seen by the first request of any instance in the
     * process; later requests never overwrite it, and log prints 0 until that first request.
     */
    private static int platId = 0;
    private MaxAdView bannerAdView;
    /**
     * Pixel height computed before loadAd and used for the layout params in onAdLoaded.
     */
    private int mBannerHeight;
    /**
     * Cleared per request and set by the first load or failure callback, which makes later
     * callbacks for the same view skip the request notifications.
     */
    private boolean isLoadBack = false;
    private String mPid;
    /**
     * Last non-null network name from onAdLoaded; it drives both the report branch and the revenue
     * routing.
     */
    private String mBannerLoadName;

    public MaxBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig config, DAUAdPlatDistribConfig adPlatDistribConfig, DAUBannerCoreListener listener) {
        super(rootView, ctx, config, adPlatDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        String[] ads = adPlatConfig.adIdVals.split(",");
        // A string of only commas splits to an empty array; an empty string gives one empty entry,
        // which the isEmpty check below rejects.
        if (ads.length < 1) {
            return false;
        }
        mPid = ads[0];
        if (platId == 0) {
            platId = adPlatConfig.platId;
        }
        log("广告开始 pid : " + mPid);
        log("广告开始 platId : " + platId);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Reset before the new view exists, so a true left over from an earlier request cannot
        // suppress this request's callbacks.
        isLoadBack = false;
        bannerAdView = new MaxAdView(mPid, (Activity) ctx);
        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                log( " Banner onAdExpanded : ");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                log( " Banner onAdCollapsed : ");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" Banner onAdLoaded : ");
                // isTimeOut is set by requestTimeOut, so callbacks that arrive after the timeout
                // change nothing.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // Keeps the previous network name when the SDK gives null; if none was ever set,
                // the switch below throws on null. An auto-refreshed ad, which returns below, still
                // names the network its revenue is reported under.
                if(ad.getNetworkName() != null){
                    mBannerLoadName = ad.getNetworkName();
                }
                if (isLoadBack) {
                    return;
                }
                isLoadBack = true;
                log(" Banner Loaded name : " + mBannerLoadName);
                // Only the AppLovin and exchange names enable data reporting and send the request
                // reports; any other network clears canReportData and reports nothing.
                switch (mBannerLoadName) {
                    case NETWORKNAME:
                        canReportData = true;
                        adPlatConfig.platId = platId;
                        reportRequestAd();
                        reportRequest();
                        break;
                    // adPlatConfig.platId stays ADPLAT_ID2 after this until a later AppLovin load
                    // or a load failure writes the captured platId back.
                    case NETWORKNAME_EXCHANGE:
                        canReportData = true;
                        adPlatConfig.platId = ADPLAT_ID2;
                        reportRequestAd();
                        reportRequest();
                        break;
                    default:
                        canReportData = false;
                        break;
                }
                hideCloseBtn();
                notifyRequestAdSuccess();
                RelativeLayout.LayoutParams params = null;
                // The landscape width of 360 dp matches the width given to getAdaptiveSize below,
                // so the height and the width come from the same size.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait mode, size the banner to the full width of the device.
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
                } else {
                    // In landscape mode, size the banner to a fixed width.
                    params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 360), mBannerHeight);
                }
                params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                bannerAdView.setLayoutParams(params);

                if (rootView != null) {
                    rootView.removeAllViews();
                    rootView.addView(bannerAdView);
                }
                notifyShowAd();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log( " Banner onAdDisplayed : ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log( " Banner onAdHidden : ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log( " Banner onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log( " Banner onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage());
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                if (isLoadBack) {
                    return;
                }
                isLoadBack = true;
                // Restores the captured id in case an earlier exchange load left ADPLAT_ID2
                // behind; the error code goes out as text, e.g. -1 becomes "-1".
                adPlatConfig.platId = platId;
                reportRequestAd();
                notifyRequestAdFail(error.getCode() + "");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log( " Banner onAdDisplayFailed : ");
            }
        });
        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                // Only positive revenue is handled; the purchase report is sent before the
                // needUpRevenue gate, so it goes out even when the price report is skipped.
                if (ad != null && ad.getRevenue() > 0) {
                    AdmobManager.getInstance().reportMaxAppPurchase(ad, ADPLAT_ID, adzConfig, mBannerLoadName);
                    // Scaled to millionths, e.g. a revenue of 0.0025 becomes 2500 before it is
                    // turned into a string.
                    String curRevenueSumStr = TypeUtil.ObjectToString(ad.getRevenue() * 1000000);// 收益乘以1000000后上报
                    if (!MaxAdRevenueUtil.needUpRevenue(ad)) {
                        return;
                    }
                    // AppLovin and exchange revenue goes through this adapter's reportPrice, and
                    // revenue from any other network goes to MaxReportManager under a pid from
                    // MaxAdRevenueUtil.
                    if (TextUtils.equals(mBannerLoadName, NETWORKNAME)
                            || TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)) {
                        reportPrice(curRevenueSumStr, 1);
                    } else {
                        String pid = MaxAdRevenueUtil.getReportPid(ad, 0);// 修改收益PID为平台PID
                        MaxReportManager.getInstance().reportPrice(pid, curRevenueSumStr);// 汇报平台收益
                    }
                }
            }
        });
        int heightPx;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Get Adaptive Banner height
            heightPx = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
        } else {
            heightPx = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
        }
        // dpToPx treats the adaptive height as dp, e.g. 50 becomes 100 px on a display with
        // density 2.
        mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, heightPx);
        bannerAdView.setExtraParameter("adaptive_banner", "true");//开启自适应宽度
        bannerAdView.loadAd();
        return true;
    }

    /**
     * Appends index to the placement for the four listed networks when the placement is non-empty,
     * e.g. "abc" with index 0 gives "abc0"; other networks get the placement unchanged.
     */
    private String getReportPid(MaxAd ad, int index) {
        String network_name = ad.getNetworkName();
        String network_pid = ad.getNetworkPlacement();
        if ((network_name.equals("Chartboost") || network_name.equals("IronSource")
                || network_name.equals("Verve") || network_name.equalsIgnoreCase("hybid"))
                && !TextUtils.isEmpty(network_pid)) {
            return network_pid + index;
        }
        return network_pid;
    }

    @Override
    public void onResume() {
        log("onResume");
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.startAutoRefresh();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
            // While paused the view is hidden and refresh stops; the extra parameter is set first
            // so that stopAutoRefresh runs with it in place.
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Teardown runs on the UI thread; the listener is cleared before destroy so no
                // callback reaches this adapter, and the field is nulled so onResume and onPause
                // skip the destroyed view.
                if (bannerAdView != null) {
                    bannerAdView.setListener(null);
                    bannerAdView.destroy();
                    bannerAdView.removeAllViews();
                    bannerAdView = null;
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Makes the load listener ignore any later load or failure callback for this request.
        isTimeOut = true;
        finish();
    }

    private void log(String msg) {
        String tag = platId + "------Max Banner ";
        DAULogger.LogDByDebug(tag + msg);
    }

    @Override
    public int getCostomSkipOutTime() {
        // Ten seconds, in milliseconds.
        return 10 * 1000;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }
}
