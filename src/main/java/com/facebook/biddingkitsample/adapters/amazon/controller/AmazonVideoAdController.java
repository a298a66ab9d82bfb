/*
 * Runs an Amazon 320x480 video ad through the same two-phase bidding flow as the interstitial
 * controller. preLoadAd asks for a video bid and stores its price and bid info, and getPrice hands
 * that price to the auction. loadAd builds the interstitial-style ad for the stored bid info on
 * the main activity's UI thread, and showAd shows it. Because loadAd reads bidInfo, it depends on
 * preLoadAd having finished first. A single DTBAdVideoListener forwards load, failure, click,
 * close, impression and video-completion events to the BidAdListener.
 */
package com.facebook.biddingkitsample.adapters.amazon.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdVideoListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.weltaria.common.UserAppHelper;

import java.util.concurrent.CountDownLatch;

/**
 * Bidding controller for Amazon video ads.
 */

public class AmazonVideoAdController extends BaseAdController {

    private static String TAG = "DAU-Bidding-"+AmazonVideoAdController.class.getSimpleName();

    private Context mContext;
    private DAUBiddingConfig biddingConfig;
    /**
     * Guards onAdLeftApplication so that repeated calls give one onAdClick per loadAd; loadAd
     * clears it.
     */
    private boolean isClicked = false;
    private BidAdListener adapterBidAdListener;
    private DTBAdInterstitial adView;

    /**
     * Shared between the asynchronous bid callback, which writes them, and getPrice and loadAd,
     * which read them.
     */
    private String bidInfo;
    private double ecpm;


    public AmazonVideoAdController(Context mContext, DAUBiddingConfig adConfig) {
        this.mContext = mContext;
        this.biddingConfig = adConfig;
    }

    @Override
    public void setAdListener(BidAdListener bidAdListener) {
        adapterBidAdListener = bidAdListener;
    }

    /**
     * Requests an Amazon bid and stores its price and bid info,
     * then counts down the latch once when the request finishes.
     */
    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        // Cleared before each request so that an earlier bid's price cannot be reported when this
        // request fails.
        bidInfo = "";
        ecpm = 0;

        // Takes the second comma-separated value of adIdVals as the slot id; fewer than two values
        // throws ArrayIndexOutOfBoundsException here, before any request is sent.
        String[] adList = biddingConfig.adIdVals.split(",");
        String unitId = adList[1];


        BkLog.d(TAG, "startAuctionVideo mUnitId "+unitId);

        final DTBAdRequest loader = new DTBAdRequest();
        // Asks for a video slot of width 320 and height 480 under that slot id.
        loader.setSizes(new DTBAdSize.DTBVideo(320, 480, unitId));
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                BkLog.d(TAG, "Video onFailure "+adError.getMessage()+" code "+adError.getCode());
                // Released on failure as well as on success, so the waiter never blocks on this
                // request beyond the SDK's own reply.
                countDownLatch.countDown();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                String amznSlots = SDKUtilities.getPricePoint(dtbAdResponse);
                // The SDK price point is converted and multiplied by 100: if getPrice returns 2.0,
                // ecpm is 200.
                ecpm = AmazonPriceUtils.getPrice(amznSlots) * 100;
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);

                BkLog.d(TAG, "Video onSuccess amznSlots:" + amznSlots + " bidInfo:" + bidInfo + " ecpm:" + ecpm);
                countDownLatch.countDown();
            }
        });
    }

    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void loadAd(Bid bidResponseModel) {
        Log.d(TAG, " loadAd "+"");
        isClicked = false;
        if(null != adapterBidAdListener){
            adapterBidAdListener.onAdRequest();
        }
        try{
            final Context activity = UserAppHelper.getInstance().getMainAct();
            // Returns quietly when there is no main activity; the listener has seen onAdRequest
            // but gets no failure call.
            if(null == activity){
                Log.d(TAG, " loadAd getMainAct == null");
                return;
            }

            ((Activity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each load creates a fresh ad object, and showAd shows whichever one was
                    // created last.
                    adView = new DTBAdInterstitial(activity, listener);
                    adView.fetchAd(bidInfo);
                }
            });
        }catch (Exception e){
            Log.d(TAG, " loadAd "+e.getMessage());
            if(null != adapterBidAdListener){
                adapterBidAdListener.onAdLoadFailed();
            }
        }
    }

    /**
     * Initialized with the instance, before the constructor body, so loadAd can always pass it to
     * the SDK.
     */
    private DTBAdVideoListener listener = new DTBAdVideoListener() {
        @Override
        public void onAdLoaded(View view) {
            Log.d(TAG, " onAdLoaded ");
            if(null != adapterBidAdListener){
                adapterBidAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailed(View view) {
            Log.d(TAG, " onAdFailed ");
            if(null != adapterBidAdListener){
                adapterBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdClicked(View view) {
            // Logged only; onAdLeftApplication is the event that reports clicks.
            Log.d(TAG, " onAdClicked ");
        }

        @Override
        public void onAdLeftApplication(View view) {
            Log.d(TAG, " onAdLeftApplication ");
            if(isClicked){
                return;
            }
            isClicked = true;
            if(null != adapterBidAdListener){
                adapterBidAdListener.onAdClick();
            }
        }

        @Override
        public void onAdOpen(View view) {
            Log.d(TAG, " onAdOpen ");
        }

        @Override
        public void onAdClosed(View view) {
            // As in the interstitial controller, the close is passed to the listener.
            Log.d(TAG, " onAdClosed ");
            if(null != adapterBidAdListener){
                adapterBidAdListener.onAdClosed();
            }
        }

        @Override
        public void onImpressionFired(View view) {
            Log.d(TAG, " onImpressionFired ");
            // onAdShow is tied to the impression rather than to onAdOpen.
            if(null != adapterBidAdListener){
                adapterBidAdListener.onAdShow();
            }
        }

        @Override
        public void onVideoCompleted(View view) {
            // The only callback beyond the interstitial controller's set; it reports that the
            // video finished playing through onAdCompleted.
            Log.d(TAG, " onVideoCompleted ");
            if(null != adapterBidAdListener){
                adapterBidAdListener.onAdCompleted();
            }
        }
    };

    @Override
    public void setRootView(ViewGroup viewGroup) {
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd "+"");
        Context mainAct = UserAppHelper.getInstance().getMainAct();
        if(null == mainAct){
            Log.d(TAG, " showAd getMainAct == null");
            return;
        }
        ((Activity) mainAct).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens if loadAd has not created an ad yet.
                if (adView != null) {
                    adView.show();
                }
            }
        });
    }

    @Override
    public void finishAd() {
    }
}
