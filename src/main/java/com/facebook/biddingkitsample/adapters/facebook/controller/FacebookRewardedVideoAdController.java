/*
 * Wraps one rewarded video ad from the ads SDK so the bidding layer can load it with a winning
 * bid, show it, and hear about its lifecycle through a BidAdListener. The controller is both the
 * caller and the SDK listener: loadAd builds the ad with this object as its listener, and the SDK
 * callbacks below forward each event to the listener given to setAdListener. At most one ad is
 * held at a time, since loading again or closing the video destroys the current one. setRootView
 * and finishAd do nothing because the full-screen video needs no host view.
 */
package com.facebook.biddingkitsample.adapters.facebook.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;

public class FacebookRewardedVideoAdController extends BaseAdController implements RewardedVideoAdListener {
    private static String TAG = "DAU-Bidding-FBRVideoController";

    private Context mContext;
    /**
     * Null before the first load and after freeAd runs; showAd checks it before touching the SDK.
     */
    private RewardedVideoAd mFacebookRewardedVideoAd;

    /**
     * Each callback checks this for null, so events that arrive before setAdListener are only
     * logged.
     */
    private BidAdListener adapterBidAdListener;

    public FacebookRewardedVideoAdController(Context context) {
        mContext = context;
    }

    @Override
    public void setAdListener(BidAdListener adListener) {
        adapterBidAdListener = adListener;
    }

    @Override
    public void setRootView(ViewGroup rootView) {

    }

    @Override
    public void loadAd(final Bid bid) {
        Log.d(TAG, " loadAd");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }
        // Destroys any ad from an earlier load before the field is replaced, so only one instance
        // is held.
        freeAd();
        // The placement comes from the bid, and the bid payload is passed to the load config, so
        // the SDK loads the ad that won the auction and calls back into this controller.
        mFacebookRewardedVideoAd = new RewardedVideoAd(mContext, bid.getPlacementId());

        // Create the loadAdConfig with the bid
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = mFacebookRewardedVideoAd.buildLoadAdConfig()
                .withAdListener(this)
                .withBid(bid.getPayload())
                .build();
        // Load the ad
        mFacebookRewardedVideoAd.loadAd(loadAdConfig);
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd");
        // Calling show before the load callback reports a show failure instead of reaching the
        // SDK; after close the field is null, so a second show fails the same way.
        if (mFacebookRewardedVideoAd != null && mFacebookRewardedVideoAd.isAdLoaded()) {
            mFacebookRewardedVideoAd.show();
        } else {
            Log.d(TAG, " onAdShowFailed");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdShowFailed("ad not loaded");
            }
        }
    }

    @Override
    public void finishAd() {

    }

    /**
     * 释放广告及广告资源
     */
    private void freeAd() {
        if (mFacebookRewardedVideoAd != null) {
            // Cleared after destroy so that showAd and a later freeAd both see no ad.
            mFacebookRewardedVideoAd.destroy();
            mFacebookRewardedVideoAd = null;
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Rewarded Video Completed
        Log.d(TAG, "Rewarded Video Completed");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdCompleted();
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Rewarded video failed to load
        Log.e(TAG, "Rewarded Video failed to load: " + error.getErrorMessage());
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdLoadFailed();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Rewarded_video ad is loaded and ready to be displayed
        Log.d(TAG, "Ad Loaded");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdLoaded();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Rewarded video ad clicked
        Log.d(TAG, "Rewarded Video Clicked");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdClick();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Rewarded Video ad impression
        Log.d(TAG, "Rewarded Video impression logged!");
        if (adapterBidAdListener != null) {
            // The impression callback, not the opening of the video, is what the bidding layer
            // hears as onAdShow.
            adapterBidAdListener.onAdShow();
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        // The Rewarded Video ad was closed
        freeAd();
        Log.d(TAG, "Rewarded Video Closed");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdClosed();
        }
    }
}
