/*
 * Runs one Pangle interstitial through the bidding cycle. preLoadAd loads the ad, reads its price
 * and releases the auction latch, and getPrice and receiveBidResult take part in the auction.
 * loadAd reports the outcome and routes show, click and close events to the bid listener, and
 * showAd presents the ad full screen. The loaded ad and the price are fields shared between these
 * calls, so preLoadAd must run before the others. There is no root view or teardown, so those
 * methods are empty.
 */
package com.facebook.biddingkitsample.adapters.pangle.controller;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PangleInterstitialAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-PangleInterstitialAdController";
    private Context mContext;
    private DAUBiddingConfig biddingConfig;
    private PAGInterstitialAd interstitialAd;
    private BidAdListener adapterBidAdListener;
    private double ecpm;

    public PangleInterstitialAdController(Context context, DAUBiddingConfig bidConfig) {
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

        // Both are cleared so a failed load leaves no ad and a price of 0. loadAd then reports
        // failure and receiveBidResult does nothing.
        ecpm = 0.0;
        interstitialAd = null;
        PAGInterstitialAd.loadAd(slotID, new PAGInterstitialRequest(), new PAGInterstitialAdLoadListener() {

            @Override
            public void onError(int i, String s) {
                log(" onError code " + i + " msg " + s);
                cdl.countDown();
            }

            @Override
            public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
                // Without the extra-info map there is no price, so the ad is dropped; the field
                // stays null from the reset above. The latch is still counted down.
                if (pagInterstitialAd == null || pagInterstitialAd.getMediaExtraInfo() == null) {
                    log(" onError ad null ");
                    cdl.countDown();
                    return;
                }

                interstitialAd = pagInterstitialAd;
                double cpm = TypeUtil.ObjectToDouble(interstitialAd.getMediaExtraInfo().get("price"));
                log("pangle auction success price " + cpm);
                // Price is scaled by 100, for example 2.0 becomes 200.
                ecpm = cpm * 100;
                cdl.countDown();
            }
        });

    }


    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, int winnerDemandId, Map<String, Object> bidderExtras) {
        if (interstitialAd == null) {
            return;
        }
        if (isWin) {
            // A win is reported with 0.0; a loss passes on the auction price given by the caller.
            interstitialAd.win(0.0);
        } else {
            interstitialAd.loss(price, "The bid lost the auction because the bid price was not high enough.", "");
        }
    }

    @Override
    public void loadAd(Bid bid) {
        log(" loadAd ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdRequest();
                }

                if (interstitialAd != null) {

                    // Unlike the banner, onAdLoaded is reported before the interaction listener is
                    // attached.
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoaded();
                    }

                    interstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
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
                if (interstitialAd != null) {
                    // show needs the hosting Activity. Nothing happens if no ad was loaded.
                    interstitialAd.show((Activity) mContext);
                }
            }
        });

    }

    private void log(String message) {
        String channelName = biddingConfig.platformId
                + "------Pangle Inter ";
        DAULogger.LogDByDebug( channelName + "-" + message);
    }
}
