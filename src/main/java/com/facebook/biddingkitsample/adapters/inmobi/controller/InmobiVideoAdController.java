/*
 * Wraps an InMobi interstitial as a bidding ad controller. preLoadAd builds the ad on the UI
 * thread and preloads it. Its fetch callbacks record the bid price and release the caller's
 * CountDownLatch, so getPrice can be read after the wait. loadAd then asks the preload manager to
 * load the fetched ad, and showAd displays it once the SDK reports it ready. SDK events are passed
 * on to the BidAdListener given to setAdListener, which every callback checks for null. videoAd is
 * assigned inside a UI-thread runnable, so loadAd and showAd see null until that runnable has run.
 */
package com.facebook.biddingkitsample.adapters.inmobi.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jh.config.DAUBiddingConfig;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class InmobiVideoAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-" + InmobiVideoAdController.class.getSimpleName();
    /**
     * Price from the latest successful fetch, scaled by 100 in onAdFetchSuccessful.
     */
    private double ecpm;
    /**
     * Created on the UI thread by preLoadAd. Until then loadAd loads nothing and showAd reports a
     * show failure.
     */
    InMobiInterstitial videoAd;
    private BidAdListener adapterBidAdListener;
    private DAUBiddingConfig biddingConfig;
    /**
     * Cast to Activity wherever a UI-thread runnable is posted, so it must be an Activity or those
     * casts throw ClassCastException.
     */
    private Context mContext;

    @Override
    public void setRootView(ViewGroup rootView) {

    }

    public InmobiVideoAdController(Context context, DAUBiddingConfig config){
        mContext = context;
        biddingConfig = config;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        adapterBidAdListener = listener;
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        // adIdVals is comma separated and its second value is the numeric placement id, e.g.
        // "x,1234" gives 1234. A value with no comma throws ArrayIndexOutOfBoundsException and a
        // non-numeric one throws NumberFormatException, before any ad is built.
        String[] value = biddingConfig.adIdVals.split(",");
        Long mPid = Long.parseLong(value[1]);
        // Cleared before the fetch so that a failed fetch leaves getPrice at 0 rather than an
        // earlier price.
        ecpm = 0;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Runs on the UI thread, possibly after preLoadAd has returned, so the latch is
                // the only signal that the fetch has finished.
                videoAd = new InMobiInterstitial(mContext, mPid, new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial,
                                                  AdMetaInfo adMetaInfo) {
                        BkLog.d(TAG, " onAdLoadSucceeded ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdLoaded();
                        }

                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial,
                                               InMobiAdRequestStatus inMobiAdRequestStatus) {
                        BkLog.d(TAG, " onAdLoadFailed ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdLoadFailed();
                        }

                    }

                    @Override
                    public void onAdClicked(InMobiInterstitial inMobiInterstitial,
                                            Map<Object, Object> map) {
                        BkLog.d(TAG, " onAdClicked ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdClick();
                        }

                    }

                    @Override
                    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial,
                                              AdMetaInfo adMetaInfo) {
                        BkLog.d(TAG, " onAdDisplayed ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdShow();
                        }

                    }

                    @Override
                    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                        BkLog.d(TAG, " onAdDisplayFailed ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdShowFailed("");
                        }
                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {

                        BkLog.d(TAG, " onAdDismissed ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial,
                                                  Map<Object, Object> map) {
                        // The rewards callback is reported to the listener as completion.
                        BkLog.d(TAG, " onRewardsUnlocked ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdCompleted();
                        }

                    }

                    @Override
                    public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial,
                                                    AdMetaInfo adMetaInfo) {
                        BkLog.d(TAG, " onAdFetchSuccessful ");
                        double price = adMetaInfo.getBid();
                        BkLog.d(TAG, "inmobi auction success price "+price);
                        ecpm = price * 100;
                        // The latch is released only after ecpm is set, so a caller waiting on it
                        // reads the new price. For example, a bid of 1.25 stores 125.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onAdFetchFailed(InMobiInterstitial inMobiInterstitial,
                                                InMobiAdRequestStatus inMobiAdRequestStatus) {
                        BkLog.d(TAG, " onAdFetchFailed inMobiAdRequestStatus "+inMobiAdRequestStatus.getMessage());
                        // Released on failure too, so the waiting caller is not left blocked. ecpm
                        // stays 0 from the reset in preLoadAd.
                        countDownLatch.countDown();
                    }
                });
                // Starts the fetch whose result arrives in onAdFetchSuccessful or onAdFetchFailed.
                // The ad itself is loaded later by loadAd.
                videoAd.getPreloadManager().preload();
            }
        });
    }

    @Override
    public double getPrice() {
        // Meaningful only after the latch from preLoadAd has been released. Before that it can
        // still be 0.
        return ecpm;
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if (adapterBidAdListener != null) {
            // onAdRequest is reported before the load is posted, even if videoAd turns out null
            // and nothing loads.
            adapterBidAdListener.onAdRequest();
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoAd != null) {
                    // Loads the ad fetched in preLoadAd. The outcome arrives through
                    // onAdLoadSucceeded or onAdLoadFailed.
                    videoAd.getPreloadManager().load();
                }
            }
        });
    }

    @Override
    public void finishAd() {

    }

    @Override
    public void showAd() {

        Log.d(TAG, " showAd ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only when the SDK reports the ad ready, otherwise the listener is told the
                // show failed.
                if (videoAd != null && videoAd.isReady()) {
                    videoAd.show();
                } else {
                    Log.d(TAG, " onAdShowFailed ");
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdShowFailed("ad not ready");
                    }
                }
            }
        });
    }
}
