/*
 * Wraps a Chartboost Helium rewarded ad for the bidding flow. preLoadAd builds and loads a fresh
 * ad, and its callbacks record either the winning price or a caching error, releasing the caller's
 * latch on either event. loadAd then reports the recorded outcome to the listener, getPrice
 * exposes the price, and showAd plays the ad on the UI thread. Show, reward, click and close
 * callbacks are forwarded to the listener set by setAdListener. The placement ID must be set
 * before preLoadAd, and the context must be an Activity for showAd.
 */
package com.facebook.biddingkitsample.adapters.chartboost.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.weltaria.common.utils.TypeUtil;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class ChartboostRewardedVideoAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-ChartboostRewardedVideoAdController";

    private Context mContext;
    private HeliumRewardedAd mHeliumRewardedAd;
    /**
     * Caching error reported by didCache for the current ad. Null means no error has been
     * recorded, which loadAd treats as a successful load.
     */
    private HeliumAdError mLoadError;
    private BidAdListener adapterBidAdListener;

    private String placementId;

    /**
     * Winning price from the latest preLoadAd round. It stays 0 until didReceiveWinningBid fires,
     * so getPrice returns 0 for a round with no winning bid.
     */
    private double ecpm = 0;

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public ChartboostRewardedVideoAdController(Context context) {
        mContext = context;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        this.adapterBidAdListener = listener;
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        Log.d(TAG, " preLoadAd");
        // Both results are reset so that values from an earlier round cannot carry into this one.
        ecpm = 0;
        mLoadError = null;
        // The previous ad is cleared and destroyed before a new one replaces it, so only one ad
        // object is held at a time.
        if (mHeliumRewardedAd != null) {
            mHeliumRewardedAd.clearLoaded();
            mHeliumRewardedAd.destroy();
            mHeliumRewardedAd = null;
        }


        // The listener captures countDownLatch, so each round's callbacks release the latch that
        // was passed to that round's preLoadAd call.
        mHeliumRewardedAd = new HeliumRewardedAd(placementId, new HeliumRewardedAdListener() {
            @Override
            public void didShow(String placementName,
                                HeliumAdError heliumAdError) {
                if (heliumAdError == null) {
                    if (adapterBidAdListener != null) {
                        Log.d(TAG, " onShow success ");
                        adapterBidAdListener.onAdShow();
                    }
                } else {
                    Log.d(TAG, " onShow failed errCode: " + heliumAdError.getCode() + " errorMsg: " + heliumAdError.getMessage());
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdShowFailed(heliumAdError.getMessage());
                    }
                }
            }

            @Override
            public void didRecordImpression(String s) {
                Log.d(TAG, " onImpressionRecorded");
            }

            @Override
            public void didReceiveWinningBid(String placementName, HashMap<String, String> dataMap) {
                // The bid data's "price" entry is converted with TypeUtil.ObjectToDouble.
                // Releasing the latch afterwards signals that the price is ready to read.
                ecpm = TypeUtil.ObjectToDouble(dataMap.get("price"));
                Log.d(TAG, "didReceiveWinningBid ecpm: " + ecpm);
                countDownLatch.countDown();
            }

            @Override
            public void didReceiveReward(String placementName, String rewardLabel) {
                Log.d(TAG, "onAdReward placementName: " + placementName + " reward: " + rewardLabel);
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdCompleted();
                }
            }

            @Override
            public void didClose(String placementName,
                                 HeliumAdError heliumAdError) {
                Log.d(TAG, "onAdClose placementName: " + placementName + " heliumAdError: " + heliumAdError);
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdClosed();
                }
            }

            @Override
            public void didClick(String placementName,
                                 HeliumAdError heliumAdError) {
                Log.d(TAG, "onAdClick placementName: " + placementName + " heliumAdError: " + heliumAdError);
                // Clicks reported with an error are logged but not forwarded.
                if (adapterBidAdListener != null && heliumAdError == null) {
                    adapterBidAdListener.onAdClick();
                }
            }

            @Override
            public void didCache(String placementName, HeliumAdError heliumAdError) {
                Log.d(TAG, "onAdCache placementName: " + placementName + " heliumAdError: " + heliumAdError);
                // The error is stored even when it is null. Only a failure releases the latch
                // here, because success is signalled by didReceiveWinningBid.
                mLoadError = heliumAdError;
                if (heliumAdError != null) {
                    countDownLatch.countDown();
                }
            }
        });

        mHeliumRewardedAd.load();
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }

        if (mLoadError == null) {
            if (adapterBidAdListener != null) {
                Log.d(TAG, " onAdCache success ");
                adapterBidAdListener.onAdLoaded();
            }

        } else {
            Log.d(TAG, " onAdCache failed errCode: " + mLoadError.getCode() + " errorMsg: " + mLoadError.getMessage());
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdLoadFailed();
            }
        }
    }

    @Override
    public void showAd() {
        // show is posted to the UI thread, and the cast requires mContext to be an Activity.
        // Nothing is shown if preLoadAd has not yet created an ad.
        Log.d(TAG, " showAd ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHeliumRewardedAd != null) {
                    mHeliumRewardedAd.show();
                }
            }
        });
    }

    @Override
    public void setRootView(ViewGroup root) {

    }

    @Override
    public void finishAd() {

    }

    @Override
    public double getPrice() {
        return ecpm;
    }
}
