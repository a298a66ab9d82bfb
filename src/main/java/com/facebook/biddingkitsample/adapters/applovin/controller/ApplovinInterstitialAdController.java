/*
 * Loads and shows one AppLovin interstitial won through bidding. loadAd reports the request, drops
 * any earlier ad and asks the AppLovin ad service for the ad behind the bid payload, with this
 * object as load listener. adReceived then stores the ad and reports it loaded, or
 * failedToReceiveAd reports the failure. showAd displays the stored ad and forwards click, show
 * and close events to the BidAdListener set through setAdListener.
 */
package com.facebook.biddingkitsample.adapters.applovin.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;

public class ApplovinInterstitialAdController extends BaseAdController implements AppLovinAdLoadListener {

    /**
     * May be null; every callback checks it before forwarding, so events that arrive before
     * setAdListener are only logged.
     */
    private BidAdListener adapterBidAdListener;
    private static String TAG = "DAU-Bidding-ApplInterstController";

    private Context mContext;

    /**
     * Holds the ad between adReceived and showAd; null means nothing is ready to show.
     */
    AppLovinAd mApplovinInterstitialAd;

    public ApplovinInterstitialAdController(Context context) {
        mContext = context;

    }

    @Override
    public void setAdListener(BidAdListener listener) {
        adapterBidAdListener = listener;

    }

    /**
     * No-op: the interstitial dialog is not placed in a supplied view.
     */
    @Override
    public void setRootView(ViewGroup root) {

    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if(null != adapterBidAdListener)
            adapterBidAdListener.onAdRequest();

        // Clearing before the request means a failed load leaves no stale ad for showAd to
        // display.
        if(mApplovinInterstitialAd != null){
            mApplovinInterstitialAd = null;
        }
        final AppLovinAdService adService = AppLovinSdk.getInstance(mContext).getAdService();
        adService.loadNextAdForAdToken(bid.getPayload(), this);
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        if (mApplovinInterstitialAd != null) {
            final AppLovinSdk sdk = AppLovinSdk.getInstance(mContext);
            // A new dialog is built on each show, so its click and display listeners are attached
            // again every time.
            final AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(sdk, mContext);

            interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    Log.d(TAG, " adClicked ");
                    if(null != adapterBidAdListener)
                        adapterBidAdListener.onAdClick();
                }
            });
            interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    Log.d(TAG, " adDisplayed ");
                    if(null != adapterBidAdListener)
                        adapterBidAdListener.onAdShow();
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    Log.d(TAG, " adHidden ");
                    if(null != adapterBidAdListener)
                        adapterBidAdListener.onAdClosed();
                }
            });
            interstitialAd.showAndRender(mApplovinInterstitialAd);
            // Each ad is shown once: a second showAd without a new loadAd does nothing.
            mApplovinInterstitialAd = null;
        }
    }

    @Override
    public void finishAd() {

    }

    @Override
    public void adReceived(AppLovinAd ad) {
        Log.d(TAG, " adReceived ");
        mApplovinInterstitialAd = ad;
        if(null != adapterBidAdListener)
            adapterBidAdListener.onAdLoaded();

    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Log.d(TAG, " failed to load: " + errorCode);
        if(null != adapterBidAdListener)
            adapterBidAdListener.onAdLoadFailed();
    }
}
