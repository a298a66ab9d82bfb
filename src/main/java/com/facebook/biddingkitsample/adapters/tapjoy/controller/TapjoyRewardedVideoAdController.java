/*
 * Loads and shows one Tapjoy rewarded video for a won bid and maps placement and video callbacks
 * onto BidAdListener events. loadAd builds the placement, attaches the bid's id and ext_data, and
 * requests content. onRequestSuccess and onRequestFailure then report the load, and showAd checks
 * readiness before showing. The completion signal for the reward comes only from onVideoComplete.
 */
package com.facebook.biddingkitsample.adapters.tapjoy.controller;

import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Rewarded video controller with the same load and show flow as the interstitial one. This object
 * receives the placement's callbacks and its video callbacks.
 */
public class TapjoyRewardedVideoAdController extends BaseAdController implements TJPlacementListener, TJPlacementVideoListener {
    private static String TAG = "DAU-Bidding-TJRVideoController";

    private static final String FACEBOOK_MEDIATION = "facebook";
    /**
     * Null until setAdListener is called; each callback checks it, so earlier events are lost.
     */
    private BidAdListener adapterBidAdListener;

    private TJPlacement mTapjoyRewardedVideoAd;

    @Override
    public void setAdListener(BidAdListener adapterBidAdListener) {
        this.adapterBidAdListener = adapterBidAdListener;
    }

    @Override
    public void loadAd(Bid bid) {


        Log.d(TAG, " loadAd");
        if (null != adapterBidAdListener) {
            adapterBidAdListener.onAdRequest();
        }

        mTapjoyRewardedVideoAd = Tapjoy.getPlacement(bid.getPlacementId(), this);
        // onVideoComplete, and with it onAdCompleted, depends on this registration, which only
        // happens here.
        mTapjoyRewardedVideoAd.setVideoListener(this);
        mTapjoyRewardedVideoAd.setMediationName(FACEBOOK_MEDIATION);
        mTapjoyRewardedVideoAd.setAdapterVersion("3.1.1");

        HashMap<String, String> data = new HashMap<>();
        // Both values are fetched before either is put, so the map holds both or neither. A
        // malformed or incomplete payload is logged and the request proceeds with an empty map.
        try {
            JSONObject tapjoyAuctionData = new JSONObject(bid.getPayload());
            String id = tapjoyAuctionData.getString("id");
            String extData = tapjoyAuctionData.getString("ext_data");
            data.put("id", id);
            data.put("ext_data", extData);

        } catch (Exception e) {
            Log.e(TAG, "Failed to parse json", e);
        }
        mTapjoyRewardedVideoAd.setAuctionData(data);
        mTapjoyRewardedVideoAd.requestContent();

    }

    @Override
    public void showAd() {

        Log.d(TAG, " showAd");
        // A placement whose content is not yet ready is left in place and the listener is told
        // the show failed. Once shown it is cleared, so showing again takes a fresh loadAd.
        if (null != mTapjoyRewardedVideoAd && mTapjoyRewardedVideoAd.isContentReady()) {
            mTapjoyRewardedVideoAd.showContent();
            mTapjoyRewardedVideoAd = null;
        } else {
            // Unlike the interstitial controller, a missing placement also lands here and is
            // reported as a show failure.
            Log.d(TAG, " onAdShowFailed");
            if (null != adapterBidAdListener) {
                adapterBidAdListener.onAdShowFailed("content not ready");
            }
        }

    }

    @Override
    public void finishAd() {

    }

    @Override
    public void setRootView(ViewGroup rootView) {

    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        Log.d(TAG, " onRequestSuccess");
        if (null != adapterBidAdListener) {
            // A request can succeed without fill, and that case is passed on as a load failure.
            if (tjPlacement.isContentAvailable()) {
                adapterBidAdListener.onAdLoaded();
            } else {
                adapterBidAdListener.onAdLoadFailed();
            }
        }

    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {

        Log.d(TAG, " onRequestFailure");
        if (null != adapterBidAdListener) {
            adapterBidAdListener.onAdLoadFailed();
        }

    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        // Only logged; showAd polls isContentReady instead of waiting for this callback.
        Log.d(TAG, " onContentReady");

    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        Log.d(TAG, " onContentShow");
        if (null != adapterBidAdListener) {
            adapterBidAdListener.onAdShow();
        }

    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        Log.d(TAG, " onContentDismiss");
        if (null != adapterBidAdListener) {
            adapterBidAdListener.onAdClosed();
        }

    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
        Log.d(TAG, " onPurchaseRequest");

    }

    /**
     * Only logged; the listener's reward signal is onAdCompleted, sent from onVideoComplete.
     */
    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        Log.d(TAG, " onRewardRequest");

    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        Log.d(TAG, " onClick");
        if(null != adapterBidAdListener){
            adapterBidAdListener.onAdClick();
        }

    }

    @Override
    public void onVideoStart(TJPlacement tjPlacement) {
        Log.d(TAG, " onVideoStart");
    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String s) {
        // Only logged; a video error sends no failure or close event to the listener.
        Log.d(TAG, " onVideoError");
    }

    @Override
    public void onVideoComplete(TJPlacement tjPlacement) {
        Log.d(TAG, " onVideoComplete");
        if (null != adapterBidAdListener) {
            adapterBidAdListener.onAdCompleted();
        }
    }
}
