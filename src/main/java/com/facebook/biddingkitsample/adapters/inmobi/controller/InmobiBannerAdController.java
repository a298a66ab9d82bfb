/*
 * Runs one InMobi banner through the bidding cycle. preLoadAd builds the banner and its centered
 * 320 by 50 container on the UI thread, then starts a preload. The fetch callback records the bid
 * as ecpm and counts down the caller's latch, and getPrice reports that value. loadAd then loads
 * the preloaded banner, showAd places the container into the root view, and finishAd detaches the
 * container and destroys the banner. SDK load and click events are forwarded to the adapter
 * listener when one is set.
 */
package com.facebook.biddingkitsample.adapters.inmobi.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.jh.config.DAUBiddingConfig;
import com.weltaria.common.utils.CommonUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class InmobiBannerAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-InmobiBannerAdController";

    private Context mContext;
    private DAUBiddingConfig biddingConfig;
    /**
     * Created on the UI thread in preLoadAd and set back to null by finishAd, after which loadAd
     * does nothing.
     */
    InMobiBanner bannerAd;
    /**
     * Holds the banner. showAd adds this container, not the banner itself, to the root view.
     */
    RelativeLayout adContainer;
    private BidAdListener adapterBidAdListener;
    private ViewGroup rootView;

    /**
     * The bid from the last successful fetch times 100. It is reset to 0 at each preload, so it
     * reads 0 until a fetch succeeds, and stays 0 if the fetch fails.
     */
    private double ecpm;

    public InmobiBannerAdController(Context context, DAUBiddingConfig biddingConfig) {
        mContext = context;
        this.biddingConfig = biddingConfig;
    }

    @Override
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    @Override
    public void setAdListener(BidAdListener adapterBidAdListener) {
        this.adapterBidAdListener = adapterBidAdListener;
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        // Needs adIdVals with at least two comma-separated parts and a numeric second part:
        // "123,456" gives placement 456. Anything else throws before any UI work is posted.
        String[] pids = biddingConfig.adIdVals.split(",");
        final Long mPid = Long.parseLong(pids[1]);

        ecpm = 0;
        final int DEFAULT_AD_WIDTH = 320;
        final int DEFAULT_AD_HEIGHT = 50;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                adContainer = null;
                bannerAd = new InMobiBanner(mContext, mPid);
                // With auto refresh and animation off, the banner changes only through the preload
                // and load calls made here.
                bannerAd.setEnableAutoRefresh(false);

                bannerAd.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);

                adContainer = new RelativeLayout(mContext);
                // The container is sized 320 by 50, with each value passed through
                // CommonUtil.dip2px, and the banner is centered inside it.
                RelativeLayout.LayoutParams adContainerLayoutParam = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, DEFAULT_AD_WIDTH), CommonUtil.dip2px(mContext, DEFAULT_AD_HEIGHT));
                adContainerLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.addView(bannerAd, adContainerLayoutParam);

                bannerAd.setListener(new BannerAdEventListener() {

                    @Override
                    public void onAdFetchFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Log.d(TAG, " onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());
                        // Failure counts the latch down just as success does, and ecpm stays 0.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onAdFetchSuccessful(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
                        Log.d(TAG, " onAdFetchSuccessful ");
                        double bid;
                        bid = adMetaInfo.getBid();
                        Log.d(TAG, "inmobi auction success price " + bid);
                        // Example: a bid of 1.25 stores ecpm 125.
                        ecpm = bid * 100;
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
                        Log.d(TAG, " onAdLoadSucceeded ");
                        if (null != adapterBidAdListener) {
                            adapterBidAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Log.d(TAG, " onAdLoadFailed ");
                        if (null != adapterBidAdListener) {
                            adapterBidAdListener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                        Log.d(TAG, " onAdClicked ");
                        if (null != adapterBidAdListener) {
                            adapterBidAdListener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdDisplayed(InMobiBanner inMobiBanner) {
                        Log.d(TAG, " onAdDisplayed ");
                    }

                    @Override
                    public void onAdDismissed(InMobiBanner inMobiBanner) {
                        Log.d(TAG, " onAdDismissed ");
                    }
                });

                Log.d(TAG, "banner preload ");
                // preload only fetches the bid. The ad itself is loaded later by
                // getPreloadManager().load() in loadAd.
                bannerAd.getPreloadManager().preload();
            }
        });
    }

    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if (null != adapterBidAdListener) {
            // onAdRequest is reported at once, before the posted load runs.
            adapterBidAdListener.onAdRequest();
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerAd != null) {
                    bannerAd.getPreloadManager().load();
                }
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView != null) {
                    // Earlier views in the root are cleared so that only this banner's container
                    // remains.
                    rootView.removeAllViews();
                    final int DEFAULT_AD_WIDTH = 320;
                    final int DEFAULT_AD_HEIGHT = 50;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, DEFAULT_AD_WIDTH), CommonUtil.dip2px(mContext, DEFAULT_AD_HEIGHT));
                    // -1 is RelativeLayout.TRUE, which centers the container in the root view.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    if (adContainer != null) {
                        rootView.addView(adContainer, layoutParams);
                        // onAdShow is reported only when both the root view and the container
                        // exist.
                        if (null != adapterBidAdListener) {
                            adapterBidAdListener.onAdShow();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void finishAd() {
        Log.d(TAG, " finishAd ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is released unless preLoadAd built the container. The container itself
                // is kept; only the banner is destroyed and cleared.
                if (adContainer != null) {
                    if (rootView != null) {
                        rootView.removeView(adContainer);
                    }
                    if (bannerAd != null) {
                        bannerAd.destroy();
                        bannerAd = null;
                    }
                }
            }
        });
    }
}
