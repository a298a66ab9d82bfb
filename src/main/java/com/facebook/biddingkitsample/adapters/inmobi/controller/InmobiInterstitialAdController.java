/*
 * Runs one InMobi interstitial through the bidding cycle. preLoadAd creates the interstitial on
 * the UI thread with a listener, then starts a preload. The fetch callback records the bid as ecpm
 * and counts down the caller's latch, and getPrice returns that value. loadAd then loads the
 * preloaded ad, and showAd shows it once it is ready. Load, display, dismiss and click events are
 * forwarded to the adapter listener as onAdLoaded, onAdLoadFailed, onAdShow, onAdClosed and
 * onAdClick.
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

public class InmobiInterstitialAdController extends BaseAdController {

    private static String TAG = "DAU-Bidding-InmobiInterstitialAdController";

    private Context mContext;
    private DAUBiddingConfig biddingConfig;
    private BidAdListener adapterBidAdListener;

    /**
     * Created in preLoadAd. loadAd and showAd do nothing while it is still null, for example when
     * called before the posted preload work has run.
     */
    InMobiInterstitial interstitialAd;

    /**
     * The bid of the last successful fetch times 100. It is reset to 0 at each preload, so a
     * failed or pending fetch prices at 0.
     */
    private double ecpm;

    public InmobiInterstitialAdController(Context context, DAUBiddingConfig biddingConfig) {
        mContext = context;
        this.biddingConfig = biddingConfig;
    }

    @Override
    public void setRootView(ViewGroup rootView) {

    }

    @Override
    public void setAdListener(BidAdListener adapterBidAdListener) {
        this.adapterBidAdListener = adapterBidAdListener;
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        // Needs at least two comma-separated ids with a numeric second one: "123,456" gives
        // placement 456. Anything else throws before anything is posted.
        String[] pids = biddingConfig.adIdVals.split(",");
        final Long mPid = Long.parseLong(pids[1]);

        ecpm = 0;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                interstitialAd = new InMobiInterstitial(mContext, mPid, new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                        BkLog.d(TAG, " onAdLoadSucceeded ");
                        if (null != adapterBidAdListener) {
                            adapterBidAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        BkLog.d(TAG, " onAdLoadFailed ");
                        if (null != adapterBidAdListener) {
                            adapterBidAdListener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                        BkLog.d(TAG, " onAdDisplayed ");
                        if (null != adapterBidAdListener) {
                            adapterBidAdListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                        BkLog.d(TAG, " onAdDismissed ");
                        if (null != adapterBidAdListener) {
                            adapterBidAdListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        BkLog.d(TAG, " onAdClicked ");
                        if (null != adapterBidAdListener) {
                            adapterBidAdListener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdFetchFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Log.d(TAG, " onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());
                        // Failure counts the latch down just as success does, leaving ecpm at 0.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                        Log.d(TAG, " onAdFetchSuccessful ");
                        double bid;
                        bid = adMetaInfo.getBid();
                        Log.d(TAG, "inmobi auction success price " + bid);
                        // Example: a bid of 0.8 stores ecpm 80.
                        ecpm = bid * 100;
                        countDownLatch.countDown();
                    }
                });

                // preload only fetches the bid. loadAd later loads the ad through the same preload
                // manager.
                interstitialAd.getPreloadManager().preload();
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
                if (interstitialAd != null) {
                    interstitialAd.getPreloadManager().load();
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
                if (interstitialAd != null) {
                    // If loading has not finished, show is skipped and the listener is told the
                    // show failed.
                    if (interstitialAd.isReady()) {
                        interstitialAd.show();
                    } else {
                        Log.d(TAG, " onAdShowFailed ");
                        if (null != adapterBidAdListener) {
                            adapterBidAdListener.onAdShowFailed("ad not ready");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void finishAd() {
    }
}
