/*
 * Runs a HyBid rewarded ad through the same preload-then-confirm bidding flow as the banner and
 * interstitial controllers. preLoadAd builds and loads the ad on the UI thread, converts its bid
 * points into the price that getPrice reports, and counts down the caller's latch on success or
 * failure. loadAd then only reports whether the preloaded ad is ready, and showAd displays it.
 * Opening, closing, click and reward callbacks are forwarded to the BidAdListener. The context
 * must be an Activity because each step posts to its UI thread; finishAd and setRootView do
 * nothing.
 */
package com.facebook.biddingkitsample.adapters.hybid.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;

import java.util.concurrent.CountDownLatch;

import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd;

public class HybidVideoAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-HybidVideoAdController";
    /**
     * Set inside the posted preload task, so it is null until that task runs, and loadAd or showAd
     * report failure in the meantime.
     */
    private HyBidRewardedAd mRewarded;
    private double ecpm;
    private Context mContext;
    private DAUBiddingConfig biddingConfig;
    private BidAdListener adapterBidAdListener;

    public HybidVideoAdController(Context context, DAUBiddingConfig biddingConfig) {
        mContext = context;
        this.biddingConfig = biddingConfig;
    }


    @Override
    public void setAdListener(BidAdListener adListener) {
        adapterBidAdListener = adListener;
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        // The zone is the second comma-separated value of adIdVals; with fewer than two values
        // this throws before posting, and the latch is not counted down.
        final String zoneid = biddingConfig.adIdVals.split(",")[1];
        // Reset so a failed or zero-point load reports a price of 0.
        ecpm = 0;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 创建一个新的 HyBid 激励视频广告实例
                mRewarded = new HyBidRewardedAd(mContext, zoneid, new HyBidRewardedAd.Listener() {
                    @Override
                    public void onRewardedLoaded() {
                        // The field is assigned before load is called, so it is set by the time
                        // this callback runs.
                        Integer point = mRewarded.getBidPoints();
                        Log.d(TAG, " onAdLoaded point " + point);
                        // Example: 800 points gives a price of 0.8 and an ecpm of 80; zero points
                        // leave ecpm at 0.
                        if (point > 0) {
                            double price = point / 1000.0;
                            Log.d(TAG, "hybid auction success price " + price);
                            ecpm = price * 100;
                        }
                        // Released on both outcomes so the waiter never blocks on a failed load;
                        // ecpm is written before the release.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onRewardedLoadFailed(Throwable error) {
                        // The failure is only logged here; the bidding layer learns of it when
                        // loadAd finds the ad not ready.
                        Log.d(TAG, " onRewardedLoadFailed " + error.getMessage());
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onRewardedOpened() {
                        Log.d(TAG, " onRewardedOpened ");
                        if (adapterBidAdListener != null) {
                            // For this format, opening the ad rather than an impression callback
                            // is reported as onAdShow.
                            adapterBidAdListener.onAdShow();
                        }
                    }

                    @Override
                    public void onRewardedClosed() {
                        Log.d(TAG, " onRewardedClosed ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onRewardedClick() {
                        Log.d(TAG, " onRewardedClick ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdClick();
                        }
                    }

                    @Override
                    public void onReward() {
                        Log.d(TAG, " onReward ");
                        if (adapterBidAdListener != null) {
                            // The reward callback is reported as completion, which is the event a
                            // caller uses to grant the reward.
                            adapterBidAdListener.onAdCompleted();
                        }
                    }
                });
                mRewarded.load();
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
                // Readiness, not mere existence, decides between loaded and load failed, so an ad
                // whose load failed reports failure here.
                if (mRewarded != null && mRewarded.isReady()) {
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
                // For a not-ready ad the listener is told the show failed.
                if (mRewarded != null && mRewarded.isReady()) {
                    mRewarded.show();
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
