/*
 * Loads and shows a Facebook interstitial from a bid. loadAd destroys any earlier ad, then loads a
 * new one with the bid's placement ID and payload, using this controller as its listener. showAd
 * plays the ad only once it has loaded. The display, dismiss, load, error and click callbacks are
 * forwarded to the bidding listener. Dismissal destroys the ad, so a fresh loadAd is needed before
 * the next show.
 */
package com.facebook.biddingkitsample.adapters.facebook.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;

public class FacebookInterstitialAdController
        extends BaseAdController
        implements InterstitialAdListener {
    private static String TAG = "DAU-Bidding-FBInterstController";
    private Context mContext;
    private BidAdListener adapterBidAdListener;
    private InterstitialAd mFacebookInterstitialAd;



    public FacebookInterstitialAdController(Context context) {
        this.mContext = context;
    }

    @Override
    public void setAdListener(BidAdListener adapterBidAdListener) {
        this.adapterBidAdListener = adapterBidAdListener;
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }
        // Any earlier ad is destroyed and dropped before the new one replaces the field.
        freeAd();
        mFacebookInterstitialAd = new InterstitialAd(mContext, bid.getPlacementId());

        // Create the interstitial load config with the bid payload
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = mFacebookInterstitialAd.buildLoadAdConfig()
                .withAdListener(this)
                .withBid(bid.getPayload())
                .build();
        mFacebookInterstitialAd.loadAd(loadAdConfig);
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        // Showing is skipped unless the ad has finished loading; the listener is told the show
        // failed in that case.
        if (mFacebookInterstitialAd != null && mFacebookInterstitialAd.isAdLoaded()) {
            mFacebookInterstitialAd.show();
        } else {
            Log.d(TAG, " onAdShowFailed ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdShowFailed("ad not loaded");
            }
        }
    }

    /**
     * Does nothing; the ad is released on dismissal or by the next loadAd instead.
     */
    @Override
    public void finishAd() {

    }

    @Override
    public void setRootView(ViewGroup root) {

    }

    /**
     * onAdShow is sent when the interstitial is displayed, not from onLoggingImpression, which
     * only logs.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.d(TAG, "Interstitial Displayed");

        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdShow();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The ad is freed before the listener hears of the close, so a show right after this
        // reports "ad not loaded".
        freeAd();
        Log.d(TAG, "Interstitial Dismissed");

        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdClosed();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e(TAG, "Interstitial failed to load: " + adError.getErrorMessage());

        // The load failure is forwarded without the error message, which goes only to the log.
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdLoadFailed();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, "Ad Loaded");

        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdLoaded();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "Interstitial Clicked");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdClick();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "Interstitial impression logged!");
    }

    /**
     * Destroys the current ad and nulls the field, so showAd fails until the next load. It does
     * nothing when no ad exists.
     */
    private void freeAd() {
        if (mFacebookInterstitialAd != null) {
            mFacebookInterstitialAd.destroy();
            mFacebookInterstitialAd = null;
        }
    }
}
