/*
 * Plays a Vungle interstitial won through bidding as a full-screen ad. loadAd takes the placement
 * id from the second value of adIdVals and the markup from a remote bid, then asks the SDK on the
 * UI thread whether it can play and reports loaded or failed. showAd repeats that check and plays
 * the ad muted. The SDK callbacks become listener events: start becomes shown, the one-argument
 * end becomes closed, a click becomes a click and an error becomes a show failure. The context
 * must be an Activity, because the work is posted with runOnUiThread.
 */
package com.facebook.biddingkitsample.adapters.vungle.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.remote.RemoteBid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleInterstitialAdController extends BaseAdController {

    private static String TAG = "DAU-Bidding-VungleInterstitialAdController";
    private DAUBiddingConfig bidConfig;
    private BidAdListener adapterBidAdListener;
    private String mUnitid;
    private Context mContext;
    /**
     * Markup from the last loadAd, shared with showAd. It is null when that bid was not a
     * RemoteBid, so both the check and the play then receive null markup.
     */
    private String adMarkup;

    public VungleInterstitialAdController(Context ctx, DAUBiddingConfig bidConfig) {
        this.mContext = ctx;
        this.bidConfig = bidConfig;
    }

    /**
     * The view group is not stored, because playback here does not use a container.
     */
    @Override
    public void setRootView(ViewGroup rootView) {

    }

    @Override
    public void setAdListener(BidAdListener adapterBid) {
        this.adapterBidAdListener = adapterBid;
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        // Reported before the UI-thread check is posted, so onAdRequest comes before onAdLoaded or
        // onAdLoadFailed.
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }
        String[] ids = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + ids[0]);
        Log.d(TAG, " setIDVals 1 : " + ids[1]);
        // The placement id is the second comma-separated value, so adIdVals must have at least two
        // parts.
        mUnitid = ids[1];

        // Reset on each load so that markup from an earlier remote bid does not carry over to a
        // later bid that is not remote.
        adMarkup = null;
        if (bid instanceof RemoteBid) {
            RemoteBid remoteBid = (RemoteBid) bid;
            adMarkup = remoteBid.getPayload();
        }

        AdConfig settings = new AdConfig();
        settings.setMuted(true); //Change this to false if you need sound by default

        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (Vungle.canPlayAd(mUnitid, adMarkup)) {
                    Log.d(TAG, " onAdLoad ");
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoaded();
                    }
                } else {
                    Log.d(TAG, " onAdFail ");
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoadFailed();
                    }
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
                // Rechecked at show time; if it can no longer play, the listener is told the show
                // failed.
                if (Vungle.canPlayAd(mUnitid,adMarkup)) {
                    AdConfig settings = new AdConfig();
                    settings.setMuted(true); //Change this to false if you need sound by default
                    // Each show builds new muted settings, and the callbacks below are the only
                    // path from playback to the listener.
                    Vungle.playAd(mUnitid,adMarkup, settings, new PlayAdCallback() {
                        @Override
                        public void creativeId(String s) {

                        }

                        // onAdStart is the event that reports the show. onAdViewed passes nothing
                        // on.
                        @Override
                        public void onAdStart(String s) {
                            Log.d(TAG, " onAdStart ");
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

                        }

                        // The one-argument onAdEnd reports the close. The three-argument form
                        // passes nothing to the listener.
                        @Override
                        public void onAdEnd(String id) {
                            Log.d(TAG, " onAdEnd ");
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdClosed();
                            }
                        }

                        @Override
                        public void onAdClick(String id) {
                            Log.d(TAG, " onAdClicked ");
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdRewarded(String id) {

                        }

                        @Override
                        public void onAdLeftApplication(String id) {

                        }

                        @Override
                        public void onError(String id, VungleException exception) {
                            Log.d(TAG, " onError ");
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdShowFailed(exception.getMessage());
                            }
                        }

                        @Override
                        public void onAdViewed(String id) {

                        }
                    });

                } else {
                    Log.d(TAG, " onAdShowFailed ");
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdShowFailed("ad can not play");
                    }
                }
            }
        });
    }

    @Override
    public void finishAd() {

    }

}
