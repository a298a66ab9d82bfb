/*
 * Runs one Pangle rewarded video through the bidding cycle. preLoadAd loads the ad, reads its
 * price and releases the auction latch, and getPrice and receiveBidResult take part in the
 * auction. loadAd reports the outcome and routes show, click, close and reward events to the bid
 * listener, and showAd plays the ad in the Activity. The loaded ad and the price are fields shared
 * between these calls, so preLoadAd must run first. There is no root view or teardown, so those
 * methods are empty.
 */
package com.facebook.biddingkitsample.adapters.pangle.controller;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PangleRewardedVideoAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-PangleRewardedVideoAdController";
    private Context mContext;
    private DAUBiddingConfig biddingConfig;
    private PAGRewardedAd rewardedAd;
    private BidAdListener adapterBidAdListener;
    private double ecpm;


    public PangleRewardedVideoAdController(Context context, DAUBiddingConfig bidConfig) {
        this.mContext = context;
        this.biddingConfig = bidConfig;
    }

    @Override
    public void setRootView(ViewGroup rootView) {
    }

    @Override
    public void setAdListener(BidAdListener bidAdListener) {
        this.adapterBidAdListener = bidAdListener;
    }

    @Override
    public void preLoadAd(CountDownLatch cdl) {
        // Index 1 of the comma-separated adIdVals is the slot id, so the value needs at least two
        // parts.
        String slotID = biddingConfig.adIdVals.split(",")[1];

        // Cleared so that an error leaves no ad and a price of 0 for this round.
        ecpm = 0.0;
        rewardedAd = null;

        PAGRewardedAd.loadAd(slotID, new PAGRewardedRequest(), new PAGRewardedAdLoadListener() {
            @Override
            public void onError(int i, String s) {
                log(" onError code " + i + " msg " + s);
                cdl.countDown();
            }

            @Override
            public void onAdLoaded(PAGRewardedAd pagRewardedAd) {
                // The ad is stored before the check. An ad without extra info is therefore kept:
                // its price stays 0, but loadAd still reports it as loaded.
                rewardedAd = pagRewardedAd;
                log(" onRewardVideoAdLoad ");
                if (rewardedAd != null && rewardedAd.getMediaExtraInfo() != null) {
                    double cpm = TypeUtil.ObjectToDouble(rewardedAd.getMediaExtraInfo().get("price"));
                    log("pangle auction success price " + cpm);
                    // Price is scaled by 100, for example 0.8 becomes 80.
                    ecpm = cpm * 100;
                    cdl.countDown();
                } else {
                    // The latch is counted down on this branch too, so the waiting auction is
                    // released even when no price was read.
                    cdl.countDown();
                }
            }
        });

    }


    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, int winnerDemandId, Map<String, Object> bidderExtras) {
        // With no loaded ad there is nothing to report to Pangle.
        if (rewardedAd == null) {
            return;
        }
        if (isWin) {
            // A win is reported with 0.0; a loss passes on the auction price given by the caller.
            rewardedAd.win(0.0);
        } else {
            rewardedAd.loss(price, "The bid lost the auction because the bid price was not high enough.", "");
        }
    }

    @Override
    public void loadAd(Bid bid) {
        // The Activity cast gives access to the UI thread, where the listener work is done.
        log(" loadAd ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdRequest();
                }

                if (rewardedAd != null) {
                    // onAdLoaded is reported before the interaction listener is attached.
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoaded();
                    }
                    rewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                        @Override
                        public void onAdShowed() {
                            log(" onAdShow ");
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            log(" onAdVideoBarClick ");
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdDismissed() {
                            log(" onAdClose ");
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdClosed();
                            }
                        }

                        @Override
                        public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                            // An earned reward is reported as completion first, then as
                            // onAdRewarded with an empty string.
                            log(" onVideoComplete ");
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdCompleted();
                                adapterBidAdListener.onAdRewarded("");
                            }
                        }

                        @Override
                        public void onUserEarnedRewardFail(int i, String s) {

                        }
                    });
                } else {
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoadFailed();
                    }

                }
            }
        });
    }

    @Override
    public void finishAd() {

    }

    @Override
    public void showAd() {
        log(" showAd ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null) {
                    // show needs the hosting Activity. Nothing happens if no ad was loaded.
                    rewardedAd.show((Activity) mContext);
                }
            }
        });

    }

    private void log(String message) {
        String channelName = biddingConfig.platformId
                + "------Pangle Video ";
        DAULogger.LogDByDebug( channelName + "-" + message);
    }
}
