/*
 * Preloads an AppLovin MAX banner, hidden and with auto-refresh stopped, so that its revenue can
 * serve as a bid price. preLoadAd starts the load and counts down the caller's latch once MAX
 * answers. getPrice then returns the scaled revenue. After the auction, loadAd reports success if
 * a banner view still exists, and showAd attaches it to the root view. finishAd detaches and
 * destroys it. All view work after preloading is posted to the UI thread of the Activity that
 * mContext must be.
 */
package com.facebook.biddingkitsample.adapters.max.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.facebook.biddingkitsample.adapters.max.MaxAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBiddingConfig;
import com.weltaria.common.utils.CommonUtil;

import java.util.concurrent.CountDownLatch;

/**
 * AdController for AppLovin MAX banner ads
 */
public class MaxBannerAdController extends BaseAdController {

    private static String TAG = "DAU-Bidding-MaxBannerAdController";

    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    private DAUBiddingConfig bidConfig;
    private DAUAdPlatDistribConfig adPlatDistribConfig;

    /**
     * Pixel height computed in preLoadAd and reused by showAd, so the layout matches the adaptive
     * size that was requested.
     */
    private int mBannerHeight;

    private MaxAdView bannerAdView;
    private Context mContext;
    /**
     * Price reported to the auction; it stays 0 unless a load succeeds with a non-null ad.
     */
    private double ecpm;
    /**
     * Container supplied by setRootView; showAd does nothing while it is null.
     */
    private ViewGroup rootView;
    private BidAdListener adapterBidAdListener;

    public MaxBannerAdController(Context context, DAUBiddingConfig config, DAUAdPlatDistribConfig adPlatDistribConfig) {
        mContext = context;
        this.bidConfig = config;
        this.adPlatDistribConfig = adPlatDistribConfig;
    }

    @Override
    public void setRootView(ViewGroup rootView){
        this.rootView = rootView;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        adapterBidAdListener = listener;
    }

    @Override
    public void preLoadAd(final CountDownLatch countDownLatch) {
        // Reset first so that a failed or null load reports price 0 rather than the previous
        // round's price.
        ecpm = 0;

        String adUnitId = bidConfig.adIdVals.split(",")[0];

        // The cast requires mContext to be an Activity; any other Context throws
        // ClassCastException here.
        bannerAdView = new MaxAdView(adUnitId, (Activity) mContext);
        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(@Nullable MaxAd maxAd) {
                Log.d(TAG, " onAdLoaded ");
                if(maxAd == null){
                    // A null ad still releases the latch so the waiting caller is not blocked, but
                    // ecpm stays 0.
                    countDownLatch.countDown();
                } else {
                    String pre = maxAd.getRevenuePrecision();
                    double revenue = maxAd.getRevenue();
                    String networkName = maxAd.getNetworkName();
                    Log.d(TAG, "Max auction success price " + revenue + " network " + networkName + " getRevenuePrecision " + pre);
                    // The banner is only being priced at this point, so it is hidden and kept from
                    // refreshing until showAd makes it visible.
                    bannerAdView.setVisibility(View.GONE);
                    stopBannerRefresh();

                    // Revenue is scaled by 100,000: a revenue of 0.002 gives an ecpm of 200.
                    ecpm = revenue * 100 * 1000;
                    setBidPlatformId(networkName);
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onAdLoadFailed(@Nullable String s, @Nullable MaxError maxError) {
               Log.d(TAG, " onAdLoadFailed error" + maxError.getMessage());
                // Dropping the view makes a later loadAd report onAdLoadFailed and makes showAd
                // return without attaching anything.
                if(bannerAdView != null){
                    bannerAdView.destroy();
                    bannerAdView = null;
                }
                countDownLatch.countDown();
            }

            @Override
            public void onAdDisplayed(@Nullable MaxAd maxAd) {
                Log.d(TAG, " onAdDisplayed ");
            }

            @Override
            public void onAdHidden(@Nullable MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(@Nullable MaxAd maxAd) {
                Log.d(TAG, " onAdClicked ");
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdClick();
                }

            }

            @Override
            public void onAdExpanded(@Nullable MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(@Nullable MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayFailed(@Nullable MaxAd maxAd, @Nullable MaxError maxError) {

            }
        });

        // Get Adaptive banner height.
        int heightPx = 0;
        // In portrait the adaptive height comes from the Activity's full width. In landscape it is
        // computed for a fixed 360 width, which matches the 360 dip width that showAd uses in
        // landscape.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            heightPx = MaxAdFormat.BANNER.getAdaptiveSize((Activity)mContext).getHeight();
        } else {
            heightPx = MaxAdFormat.BANNER.getAdaptiveSize(360, mContext).getHeight();
        }
        // The adaptive height is converted with dpToPx before it is used as a layout height in
        // pixels.
        mBannerHeight = AppLovinSdkUtils.dpToPx(mContext, heightPx);

        bannerAdView.setExtraParameter( "adaptive_banner", "true" );
        // Refresh is paused before the first load as well, so the preloaded banner does not rotate
        // to a different ad, and a different price, before it is shown.
        stopBannerRefresh();

        bannerAdView.loadAd();
    }

    /**
     * The extra parameter is set before stopAutoRefresh on every call. This call runs before
     * loading, after loading, and after attaching the view.
     */
    private void stopBannerRefresh(){
        bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        bannerAdView.stopAutoRefresh();
    }

    @Override
    public double getPrice() {
        return ecpm;
    }

    private void setBidPlatformId(String networkName){
        // Only the two MAX network names change platId. Any other name leaves the value set by
        // MaxAdapter.createAuctionBidder, which is 859.
        switch (networkName){
            case NETWORKNAME:
                adPlatDistribConfig.platId = MaxAdapter.ADPLAT_ID;
                break;
            case NETWORKNAME_EXCHANGE:
                adPlatDistribConfig.platId = MaxAdapter.ADPLAT_ID2;
                break;
        }
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success depends only on the view surviving preloading; onAdLoadFailed and
                // finishAd are the only places that clear it.
                if(bannerAdView != null){
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoaded();
                    }
                } else {
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoadFailed();
                    }
                }
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView == null || bannerAdView == null) {
                    return;
                }

                // Removing every child first means the container only ever holds this banner.
                rootView.removeAllViews();
                RelativeLayout.LayoutParams params;
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
                } else{
                    params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, 360), mBannerHeight);
                }

                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                //添加view
                rootView.addView(bannerAdView, params);

                bannerAdView.setVisibility(View.VISIBLE);
                // Refresh is stopped again after the view becomes visible, so the shown creative
                // stays the one that was priced.
                stopBannerRefresh();

                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdShow();
                }
            }
        });
    }

    @Override
    public void finishAd() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is detached before it is destroyed, and the field is nulled. The next
                // preLoadAd builds a new one, and loadAd or showAd called in between report
                // failure or do nothing.
                if (bannerAdView != null) {
                    if(rootView != null){
                        rootView.removeView(bannerAdView);
                    }
                    if(bannerAdView != null){
                        bannerAdView.destroy();
                        bannerAdView = null;
                    }
                }
            }
        });
    }
}
