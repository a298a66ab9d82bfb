/*
 * Loads an AppLovin MAX interstitial during preLoadAd so that its revenue can serve as the bid
 * price. The load releases the caller's latch on success or failure. Afterwards getPrice returns
 * the scaled revenue, and loadAd and showAd check isReady before reporting or showing. Show, hide,
 * click and display-failure callbacks from MAX are forwarded to the BidAdListener set through
 * setAdListener. setRootView and finishAd do nothing, because a MAX interstitial displays itself
 * rather than being placed into a container.
 */
package com.facebook.biddingkitsample.adapters.max.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.facebook.biddingkitsample.adapters.max.MaxAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBiddingConfig;

import java.util.concurrent.CountDownLatch;

/**
 * AdController for AppLovin MAX interstitial ads
 */
public class MaxInterstitialAdController extends BaseAdController {

    private static String TAG = "DAU-Bidding-MaxInterstitialAdController";

    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    private DAUBiddingConfig bidConfig;
    private DAUAdPlatDistribConfig adPlatDistribConfig;

    private Context mContext;
    /**
     * Price reported to the auction; it stays 0 unless a load succeeds with a non-null ad.
     */
    private double ecpm;
    private BidAdListener adapterBidAdListener;
    private MaxInterstitialAd interstitialAd;

    public MaxInterstitialAdController(Context context, DAUBiddingConfig config, DAUAdPlatDistribConfig adPlatDistribConfig) {
        mContext = context;
        this.bidConfig = config;
        this.adPlatDistribConfig = adPlatDistribConfig;
    }

    @Override
    public void setRootView(ViewGroup rootView){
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

        // Each preload destroys the previous interstitial so that only one instance with its
        // listener is alive at a time.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // The cast requires mContext to be an Activity; any other Context throws
        // ClassCastException here.
        interstitialAd = new MaxInterstitialAd(adUnitId, (Activity) mContext);
        interstitialAd.setListener(new MaxAdListener() {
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

                    // Revenue is scaled by 100,000: a revenue of 0.002 gives an ecpm of 200.
                    ecpm = revenue * 100 * 1000;
                    setBidPlatformId(networkName);
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onAdLoadFailed(@Nullable String s, @Nullable MaxError maxError) {
                Log.d(TAG, " onAdLoadFailed " + maxError.getMessage());
                // Nulling the ad makes the later loadAd report onAdLoadFailed and makes showAd
                // report a show failure.
                if(interstitialAd != null){
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                countDownLatch.countDown();
            }

            @Override
            public void onAdDisplayed(@Nullable MaxAd maxAd) {
                Log.d(TAG, " onAdShow ");
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdShow();
                }
            }

            @Override
            public void onAdHidden(@Nullable MaxAd maxAd) {
                // MAX reports dismissal of the full-screen ad as hidden; this is passed on as
                // onAdClosed.
                Log.d(TAG, " onAdHidden ");
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked(@Nullable MaxAd maxAd) {
                Log.d(TAG, " onAdClicked ");
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdClick();
                }

            }

            @Override
            public void onAdDisplayFailed(@Nullable MaxAd maxAd, @Nullable MaxError maxError) {
                Log.d(TAG, " onAdDisplayFailed ");
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdShowFailed(maxError.getMessage());
                }
            }
        });

        interstitialAd.loadAd();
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
                // Unlike the banner, success here also needs isReady, so an ad that loaded but is
                // no longer ready is reported as a load failure.
                if(interstitialAd != null && interstitialAd.isReady()){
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
                // If the ad is not ready, the listener is told the show failed.
                if(interstitialAd != null && interstitialAd.isReady()){
                    // Display progress arrives later through the listener above: onAdDisplayed
                    // triggers onAdShow, and onAdDisplayFailed triggers onAdShowFailed.
                    interstitialAd.showAd();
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
}
