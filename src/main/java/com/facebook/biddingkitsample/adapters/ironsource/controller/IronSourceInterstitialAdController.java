/*
 * Loads and shows an IronSource demand-only interstitial from a bid. loadAd takes the placement id
 * and ad markup from the Bid, registers intersListener with the SDK and requests the load on the
 * main activity. showAd later shows the interstitial for that same placement. intersListener
 * passes each SDK event on to the BidAdListener set through setAdListener, skipping it when none
 * is set. loadAd must run before showAd, since showAd does nothing while no placement is stored.
 */
package com.facebook.biddingkitsample.adapters.ironsource.controller;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.weltaria.common.UserApp;

public class IronSourceInterstitialAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-IronSourceInterstController";
    /**
     * Set by loadAd and read by showAd. It is null until the first load.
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

        // Returns without telling the listener, so calling showAd before loadAd produces no
        // callback at all.
        if(TextUtils.isEmpty(mPlacementId)){
            return;
        }

        // If the interstitial is not ready, the listener is told the show failed.
        if (IronSource.isISDemandOnlyInterstitialReady(mPlacementId)) {
            IronSource.showISDemandOnlyInterstitial(mPlacementId);
        } else {
            Log.d(TAG, " onAdShowFailed ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdShowFailed("ad not ready");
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
        // Registered on every load, before the request, so events for this load reach this
        // controller's listener.
        IronSource.setISDemandOnlyInterstitialListener(intersListener);

        // With no main activity the load is skipped and no load callback follows, although
        // onAdRequest was already reported.
        if(UserApp.getMainAct() != null){
            // The bid payload is passed as the ad markup, so the ad loaded is the one this bid
            // carries.
            IronSource.loadISDemandOnlyInterstitialWithAdm(UserApp.getMainAct(), mPlacementId, bid.getPayload());
        }


    }

    @Override
    public void finishAd() {

    }

    /**
     * Callbacks ignore placementId except show-failed, which passes it on as the failure message
     * and drops the IronSourceError.
     */
    ISDemandOnlyInterstitialListener intersListener = new ISDemandOnlyInterstitialListener() {

        @Override
        public void onInterstitialAdReady(final String placementId) {
            Log.d(TAG, "onInterstitialAdReady ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdLoaded();
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(final String placementId, final IronSourceError error) {
            Log.d(TAG, "onInterstitialAdLoadFailed ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onInterstitialAdOpened(final String placementId) {
            Log.d(TAG, "onInterstitialAdOpened ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdShow();
            }
        }

        @Override
        public void onInterstitialAdClosed(final String placementId) {
            Log.d(TAG, "onInterstitialAdClosed ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdClosed();
            }
        }

        @Override
        public void onInterstitialAdShowFailed(final String placementId, final IronSourceError error) {
            Log.d(TAG, "onInterstitialAdShowFailed ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdShowFailed(placementId);
            }
        }

        @Override
        public void onInterstitialAdClicked(final String placementId) {
            Log.d(TAG, "onInterstitialAdClicked ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdClick();
            }
        }
    };

}
