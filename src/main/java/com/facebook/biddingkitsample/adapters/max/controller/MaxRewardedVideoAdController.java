/*
 * Runs one AppLovin MAX rewarded video through a bidding round: preLoadAd loads the ad and turns
 * its reported revenue into a price, and loadAd and showAd later act on that already loaded ad.
 * preLoadAd must come first. Each of its load outcomes counts down the caller's latch once, so a
 * thread waiting on it goes on whether or not the load worked. The ad object and the price are
 * shared between the SDK callbacks and the later calls. The SDK's show, click, complete and close
 * events are passed on to the BidAdListener set through setAdListener, and the name of the network
 * that filled the ad rewrites platId on the shared distribution config.
 */
package com.facebook.biddingkitsample.adapters.max.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBiddingConfig;

import java.util.concurrent.CountDownLatch;

public class MaxRewardedVideoAdController extends BaseAdController {
    /**
     * These two network names are the only ones setBidPlatformId maps; any other network leaves
     * platId unchanged.
     */
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private static final String NETWORKNAME = "AppLovin";
    private static String TAG = "DAU-Bidding-MaxRewardedVideoAdController";

    private Context mContext;
    private DAUBiddingConfig bidConfig;
    private BidAdListener adapterBidAdListener;
    /**
     * Shared config object whose platId is rewritten after each successful load.
     */
    private  DAUAdPlatDistribConfig adPlatDistribConfig;
    private MaxRewardedAd rewardedAd;

    public MaxRewardedVideoAdController(Context content, DAUBiddingConfig config, DAUAdPlatDistribConfig baseAdConfig) {
        this.mContext = content;
        bidConfig = config;
        adPlatDistribConfig = baseAdConfig;
    }

    @Override
    public void setAdListener(BidAdListener bidAdListener) {
        this.adapterBidAdListener = bidAdListener;
    }

    @Override
    public void setRootView(ViewGroup viewGroup) {

    }


    /**
     * Price of the latest load, reset to 0 at the start of each preLoadAd and left at 0 when the
     * load fails or returns no ad, so getPrice reports 0 for a round without an ad.
     */
    private double ecpm;
    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        ecpm = 0;
        // Only the first comma separated value is used as the ad unit id, so "abc,def" gives
        // "abc".
        String[] idVals = bidConfig.adIdVals.split(",");
        String adId = idVals[0];
        // An ad left from a previous round is destroyed before a new one is made, so only one
        // instance is held at a time.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd =  null;
        }
        // mContext must be an Activity here and in the UI thread calls below; any other Context
        // makes the cast throw ClassCastException.
        rewardedAd = MaxRewardedAd.getInstance(adId, (Activity)mContext );
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                Log.d(TAG, " onUserRewarded ");
            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                Log.d(TAG, " onRewardedVideoStarted ");
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdShow();
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                Log.d(TAG, " onRewardedVideoCompleted ");
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdCompleted();
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(TAG, " onAdLoaded ");
                // A null ad still counts the latch down so the waiting auction is not held, and
                // the price stays 0.
                if(ad == null) {
                    countDownLatch.countDown();
                    return;
                }
                String getRevenuePrecision = ad.getRevenuePrecision();
                double price = ad.getRevenue();
                String network = ad.getNetworkName();
                Log.d(TAG, "Max auction success price " + price + " network " + network + " getRevenuePrecision " + getRevenuePrecision);

                // Revenue is scaled by 100000, so a reported revenue of 0.002 becomes an ecpm of
                // 200.
                ecpm = price * 100000;
                setBidPlatformId(network);
                countDownLatch.countDown();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                Log.d(TAG, " onAdDisplayed ");

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(TAG, " onAdHidden ");
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(TAG, " onAdClicked ");
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdClick();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, " onAdLoadFailed " + error.getMessage());
                // Dropping the failed ad makes later loadAd and showAd calls find no ready ad and
                // report failure to the listener.
                if (rewardedAd != null) {
                    rewardedAd.destroy();
                    rewardedAd =  null;
                }
                countDownLatch.countDown();

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(TAG, " onAdDisplayFailed ");
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdShowFailed(error.getMessage());
                }
            }
        });
        // The listener is attached before loading starts so that the load callbacks are handled.
        rewardedAd.loadAd();
    }

    @Override
    public double getPrice() {
        return  ecpm;
    }

    /**
     * Maps the network name to a platId: "AppLovin" sets 859 and "APPLOVIN_EXCHANGE" sets 871,
     * while any other name keeps the previous value.
     */
    private void setBidPlatformId(String network) {
        switch (network) {
            case NETWORKNAME:
                adPlatDistribConfig.platId = 859;
                break;
            case NETWORKNAME_EXCHANGE:
                adPlatDistribConfig.platId = 871;
                break;
            default:
                break;
        }
    }

    /**
     * Does not fetch a new ad. It reports onAdRequest, then on the UI thread tells the listener
     * loaded or failed depending on whether the ad from preLoadAd is ready. The Bid argument is
     * not read.
     */
    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if(adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (rewardedAd != null && rewardedAd.isReady()) {
                    if(adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoaded();
                    }
                } else {
                    if(adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Shows the preloaded ad on the UI thread; a successful show is reported later through
     * onRewardedVideoStarted and the other SDK callbacks.
     */
    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no ready ad exists, the listener is told the show failed.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                } else {
                    Log.d(TAG, " onAdShowFailed ");
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdShowFailed("ad not ready");
                    }
                }
            }
        });
    }

    /**
     * Nothing is released here; the ad is destroyed only when the next preLoadAd replaces it or a
     * load fails.
     */
    @Override
    public void finishAd() {
    }

}
