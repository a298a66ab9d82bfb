/*
 * Plays a Vungle rewarded video won through bidding. loadAd takes the placement id from the second
 * value of adIdVals and the markup from a remote bid, then asks the SDK on the UI thread whether
 * the ad can play and reports loaded or failed. showAd repeats the check and plays the ad muted,
 * passing start, close, click, reward and error to the listener. A reward is reported apart from
 * the close. The context must be an Activity, because the work is posted with runOnUiThread.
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

//注意：标准插屏和插屏为1；激励视频为4
public class VungleRewardedVideoAdController extends BaseAdController {

    private static String TAG = "DAU-Bidding-VungleRewardedVideoAdController";
    private String mUnitid;
    private BidAdListener adapterBidAdListener;
    private DAUBiddingConfig bidConfig;
    private Context mContext;

    /**
     * Replaces the config after construction. Only the next loadAd reads the placement id from it,
     * so an ad already loaded keeps its old id until then.
     */
    public void setBidConfig(DAUBiddingConfig bidConfig) {
        this.bidConfig = bidConfig;
    }

    /**
     * Markup from the last loadAd, shared with showAd; null when that bid was not a RemoteBid.
     */
    private String adMarkup;

    public VungleRewardedVideoAdController(Context ctx, DAUBiddingConfig bidConfig) {
        this.mContext = ctx;
        this.bidConfig = bidConfig;
    }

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
        if (adapterBidAdListener != null) {
            // Reported before the UI-thread check is posted, so onAdRequest comes before the load
            // result.
            adapterBidAdListener.onAdRequest();
        }
        String[] ids = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + ids[0]);
        Log.d(TAG, " setIDVals 1 : " + ids[1]);
        // The placement id is the second comma-separated value, so the config must have at least
        // two parts.
        mUnitid = ids[1];

        // Reset on each load so that a bid that is not remote does not reuse markup from an
        // earlier remote bid.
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
                if (Vungle.canPlayAd(mUnitid,adMarkup)) {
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
                // If the ad can no longer play at show time, show failure is reported.
                if (Vungle.canPlayAd(mUnitid,adMarkup)) {
                    AdConfig settings = new AdConfig();
                    settings.setMuted(true); //Change this to false if you need sound by default
                    // The ad plays muted with new settings on each show, and its callbacks drive
                    // the listener.
                    Vungle.playAd(mUnitid,adMarkup, settings, new PlayAdCallback() {
                        @Override
                        public void creativeId(String s) {

                        }

                        // onAdStart is the event that reports the show to the listener.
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

                        // The one-argument onAdEnd reports the close, whether or not a reward was
                        // given.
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
                            Log.d(TAG, " onAdRewarded ");
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdCompleted();
                            }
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
