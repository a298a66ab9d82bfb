/*
 * Runs a HyBid interstitial through a preload-then-confirm bidding flow. preLoadAd builds and
 * loads the ad on the UI thread, converts its bid points into the price that getPrice reports, and
 * counts down the caller's latch whether loading succeeded or failed. loadAd then only reports
 * whether the preloaded ad is ready, and showAd displays it. Impression, dismissal and click
 * callbacks from the same listener go on to the BidAdListener. The context must be an Activity
 * because every step posts to its UI thread; finishAd and setRootView do nothing.
 */
package com.facebook.biddingkitsample.adapters.hybid.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;

import java.util.concurrent.CountDownLatch;

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

public class HybidInterstitialAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-HybidInterstitialAdController";
    /**
     * Assigned inside the posted preload task, so it is still null if loadAd or showAd run before
     * that task.
     */
    private HyBidInterstitialAd interstitialAd;
    private double ecpm;
    private Context mContext;
    private DAUBiddingConfig biddingConfig;
    private BidAdListener adapterBidAdListener;

    public HybidInterstitialAdController(Context context, DAUBiddingConfig biddingConfig) {
        mContext = context;
        this.biddingConfig = biddingConfig;
    }

    @Override
    public void setAdListener(BidAdListener adListener) {
        adapterBidAdListener = adListener;
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        // The second comma-separated value of adIdVals is the zone; fewer than two values throws
        // before anything is posted, and the latch is never released.
        final String zoneid = biddingConfig.adIdVals.split(",")[1];
        // Reset first so a failed or zero-point load reports 0, not the previous price.
        ecpm = 0;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 创建一个新的 HyBid 插屏广告实例
                interstitialAd = new HyBidInterstitialAd(mContext , zoneid, new HyBidInterstitialAd.Listener() {
                    @Override
                    public void onInterstitialLoaded() {
                        // Safe to read here because the field is assigned before load is called,
                        // and load comes before this callback.
                        Integer point = interstitialAd.getBidPoints();
                        Log.d(TAG, " onAdLoaded point " + point);
                        // Example: 2500 points gives a price of 2.5 and an ecpm of 250; zero
                        // points keep ecpm at 0.
                        if (point > 0) {
                            double price = point / 1000.0;
                            Log.d(TAG, "hybid auction success price " + price);
                            ecpm = price * 100;
                        }
                        // Counting down on both outcomes releases the waiting caller, and ecpm is
                        // set before the release.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onInterstitialLoadFailed(Throwable error) {
                        // A load failure is only logged; the BidAdListener hears of it later, when
                        // loadAd finds the ad not ready.
                        BkLog.d(TAG, " onAdLoadFailed " + error.getMessage());
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onInterstitialImpression() {
                        BkLog.d(TAG, " onInterstitialImpression ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdShow();
                        }
                    }

                    @Override
                    public void onInterstitialDismissed() {
                        BkLog.d(TAG, " onInterstitialDismissed ");
                        if (adapterBidAdListener != null) {
                            // Dismissal maps to onAdClosed; the ad object is kept, and nothing
                            // here reloads it.
                            adapterBidAdListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onInterstitialClick() {
                        BkLog.d(TAG, " onInterstitialClick ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdClick();
                        }
                    }
                });
                interstitialAd.load();
            }
        });
    }

    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void loadAd(final Bid bid) {
        Log.d(TAG, " loadAd ");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked on the UI thread, after the posted preload task has run.
                if (interstitialAd != null && interstitialAd.isReady()) {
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
        Log.d(TAG, " showAd ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing an ad that is not ready is reported to the listener as a show failure.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.show();
                } else {
                    Log.d(TAG, " onAdShowFailed ");
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdShowFailed("ad not ready");
                    }
                }
            }
        });
    }

    @Override
    public void finishAd() {

    }

    @Override
    public void setRootView(ViewGroup rootView) {

    }

}
