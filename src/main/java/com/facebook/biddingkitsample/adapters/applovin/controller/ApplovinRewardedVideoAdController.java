/*
 * Loads and shows one AppLovin rewarded video won through bidding, with this one object acting as
 * load, reward, playback, display and click listener. loadAd clears any earlier ad and requests
 * the ad behind the bid payload; adReceived stores it and reports it loaded. showAd hands the
 * stored ad to a new incentivized interstitial and clears it. Display, click, close and
 * completed-playback events then go to the BidAdListener. The reward callbacks are only logged, so
 * no reward outcome reaches that listener.
 */
package com.facebook.biddingkitsample.adapters.applovin.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;

import java.util.Map;

public class ApplovinRewardedVideoAdController extends BaseAdController implements AppLovinAdLoadListener,
        AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener, AppLovinAdClickListener {

    /**
     * May be null; each forwarding callback checks it first.
     */
    private BidAdListener adapterBidAdListener;
    private static String TAG = "DAU-Bidding-ApplRVideoController";

    private Context mContext;

    /**
     * Set by adReceived and cleared by loadAd and showAd, so each loaded ad is shown at most once.
     */
    AppLovinAd mApplovinRewardedVideoAd;

    public ApplovinRewardedVideoAdController(Context context) {
        mContext = context;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        adapterBidAdListener = listener;

    }

    /**
     * No-op: the incentivized interstitial is not placed in a supplied view.
     */
    @Override
    public void setRootView(ViewGroup root) {

    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if (null != adapterBidAdListener)
            adapterBidAdListener.onAdRequest();

        // Clearing before the request keeps an old ad from being shown if this load fails.
        if (mApplovinRewardedVideoAd != null) {
            mApplovinRewardedVideoAd = null;
        }

        final AppLovinAdService adService = AppLovinSdk.getInstance(mContext).getAdService();
        adService.loadNextAdForAdToken(bid.getPayload(), this);

    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        if (mApplovinRewardedVideoAd != null) {
            final AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(mContext);
            // The same object fills the reward, playback, display and click listener slots of
            // show, in that order.
            appLovinIncentivizedInterstitial.show(mApplovinRewardedVideoAd, mContext, this, this, this, this);
            mApplovinRewardedVideoAd = null;
        }
    }

    @Override
    public void finishAd() {

    }

    @Override
    public void adReceived(AppLovinAd ad) {
        mApplovinRewardedVideoAd = ad;
        Log.d(TAG, " adReceived ");
        if (null != adapterBidAdListener)
            adapterBidAdListener.onAdLoaded();

    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Log.e(TAG, " failed to load: " + errorCode);
        if (null != adapterBidAdListener)
            adapterBidAdListener.onAdLoadFailed();
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        Log.d(TAG, " adClicked ");
        if (null != adapterBidAdListener)
            adapterBidAdListener.onAdClick();
    }

    /**
     * Reward verification, over-quota, rejection and validation failure are logged here but not
     * passed on to adapterBidAdListener.
     */
    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.d(TAG, " userRewardVerified ");
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.d(TAG, " userOverQuota ");
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.d(TAG, " userRewardRejected ");
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
        Log.d(TAG, " validationRequestFailed ");
    }

    /**
     * Playback start is only logged; a playback watched to the end is reported as completed.
     */
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Log.d(TAG, " videoPlaybackBegan ");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
        Log.d(TAG, " videoPlaybackEnded ");
        // b is the fully-watched flag, so only a video played to the end raises onAdCompleted; v,
        // the share viewed, is ignored.
        if (b && null != adapterBidAdListener)
            adapterBidAdListener.onAdCompleted();
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Log.d(TAG, " adDisplayed ");
        if (null != adapterBidAdListener)
            adapterBidAdListener.onAdShow();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Log.d(TAG, " adHidden ");
        if (null != adapterBidAdListener)
            adapterBidAdListener.onAdClosed();
    }
}
