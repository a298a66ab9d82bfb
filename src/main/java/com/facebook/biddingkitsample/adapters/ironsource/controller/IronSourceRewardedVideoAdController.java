/*
 * Loads and shows an IronSource demand-only rewarded video from a bid. loadAd stores the bid's
 * placement id, registers videoListener with the SDK and loads the bid payload on the main
 * activity. showAd plays the video for the stored placement when the SDK reports it available.
 * videoListener forwards load, open, close, click, show-failure and reward events to the
 * BidAdListener from setAdListener, when one is set. showAd does nothing until loadAd has stored a
 * placement.
 */
package com.facebook.biddingkitsample.adapters.ironsource.controller;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.weltaria.common.UserApp;

public class IronSourceRewardedVideoAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-" + IronSourceRewardedVideoAdController.class.getSimpleName();
    /**
     * Written by loadAd and read by showAd. It is null before the first load.
     */
    private String mPlacementId;
    private BidAdListener adapterBidAdListener;

    @Override
    public void setRootView(ViewGroup rootView) {

    }

    @Override
    public void setAdListener(BidAdListener listener) {
        adapterBidAdListener = listener;
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        // Returns silently: with no placement stored, no failure is reported to the listener.
        if(TextUtils.isEmpty(mPlacementId)){
            return;
        }

        // If the video is not available, the listener is told the show failed.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(mPlacementId)) {
            IronSource.showISDemandOnlyRewardedVideo(mPlacementId);
        } else {
            Log.d(TAG, " onAdShowFailed ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdShowFailed("ad not available");
            }
        }
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");

        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }

        mPlacementId = bid.getPlacementId();

        // Set before the load so the SDK reports this load's events to this controller.
        IronSource.setISDemandOnlyRewardedVideoListener(videoListener);

        // If the main activity is null, nothing is loaded and no load callback will arrive, though
        // onAdRequest has already been sent.
        if(UserApp.getMainAct() != null){
            // The bid payload is the ad markup, so the video loaded is the one this bid carries.
            IronSource.loadISDemandOnlyRewardedVideoWithAdm(UserApp.getMainAct(), mPlacementId, bid.getPayload());
        }

    }

    @Override
    public void finishAd() {

    }

    ISDemandOnlyRewardedVideoListener videoListener = new ISDemandOnlyRewardedVideoListener() {

        @Override
        public void onRewardedVideoAdLoadSuccess(String placementId) {
            Log.d(TAG, "onRewardedVideoAdLoadSuccess ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String placementId, IronSourceError error) {
            Log.d(TAG, "onRewardedVideoAdLoadFailed ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String placementId) {
            Log.d(TAG, "onRewardedVideoAdOpened ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdShow();
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String placementId) {
            Log.d(TAG, "onRewardedVideoAdClosed ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String placementId, IronSourceError error) {
            Log.d(TAG, "onRewardedVideoAdShowFailed ");
            if (adapterBidAdListener != null) {
                // The placement id is passed as the failure message. The IronSourceError is not
                // forwarded.
                adapterBidAdListener.onAdShowFailed(placementId);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(String placementId) {
            Log.d(TAG, "onInterstitialAdClicked ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdClick();
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String placementId) {
            Log.d(TAG, "onRewardedVideoAdRewarded ");
            if (adapterBidAdListener != null) {
                // The reward is reported with its placement id, separately from onAdClosed, so the
                // listener receives both events.
                adapterBidAdListener.onAdRewarded(placementId);
            }
        }
    };

}
