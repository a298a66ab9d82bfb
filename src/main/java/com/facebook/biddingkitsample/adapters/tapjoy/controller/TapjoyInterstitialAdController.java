/*
 * Loads and shows one Tapjoy interstitial for a won bid and translates Tapjoy placement callbacks
 * into BidAdListener events. loadAd creates the placement with this object as its listener,
 * attaches the bid's auction data and requests content. The SDK then answers through
 * onRequestSuccess or onRequestFailure, and showAd later polls readiness before showing. Only one
 * placement is held at a time, and a new loadAd replaces the previous one.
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
import com.tapjoy.Tapjoy;

import java.util.HashMap;

import org.json.JSONObject;

public class TapjoyInterstitialAdController extends BaseAdController implements TJPlacementListener {

    private static String TAG = "DAU-Bidding-TJInterstController";
    private static final String FACEBOOK_MEDIATION = "facebook";
    /**
     * May be null; every callback checks it, so events arriving before setAdListener are dropped.
     */
    private BidAdListener adapterBidAdListener;

    private TJPlacement mTapjoyInterstitialAd;

    @Override
    public void setAdListener(BidAdListener adapterBidAdListener) {
        this.adapterBidAdListener = adapterBidAdListener;
    }


    @Override
    public void loadAd(Bid bid) {

        Log.d(TAG, "loadAd ");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }
        // The placement id comes from the bid, and passing this routes all placement callbacks to
        // this controller.
        mTapjoyInterstitialAd = Tapjoy.getPlacement(bid.getPlacementId(), this);
        mTapjoyInterstitialAd.setMediationName(FACEBOOK_MEDIATION);
        mTapjoyInterstitialAd.setAdapterVersion("3.1.1");

        HashMap<String, String> data = new HashMap<>();
        // Both keys are read before either is stored, so the map ends up with both entries or
        // none. On a bad or partial payload the content request still goes out with an empty map.
        try {
            JSONObject tapjoyAuctionData = new JSONObject(bid.getPayload());
            String id = tapjoyAuctionData.getString("id");
            String extData = tapjoyAuctionData.getString("ext_data");
            data.put("id", id);
            data.put("ext_data", extData);
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse json", e);
        }
        mTapjoyInterstitialAd.setAuctionData(data);
        mTapjoyInterstitialAd.requestContent();
    }

    @Override
    public void setRootView(ViewGroup rootView) {

    }

    @Override
    public void showAd() {

        Log.d(TAG, "showAd ");
        // With no placement, because loadAd was never called or the ad was already shown, nothing
        // happens and the listener gets no failure callback.
        if (null != mTapjoyInterstitialAd) {
            Log.d(TAG ,"showAd isContentReady " + mTapjoyInterstitialAd.isContentReady());

            // If content is not ready yet, the listener is told the show failed and the placement
            // is kept so a later call can show it. Once shown it is dropped, so showing again
            // needs a new loadAd.
            if (mTapjoyInterstitialAd.isContentReady()) {
                mTapjoyInterstitialAd.showContent();
                mTapjoyInterstitialAd = null;
            } else {
                Log.d(TAG, "onAdShowFailed ");
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdShowFailed("content not ready");
                }
            }
        }
    }

    @Override
    public void finishAd() {

    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        Log.d(TAG, "onRequestSuccess ");
        if (adapterBidAdListener != null) {
            // A successful request can still carry no fill, which is reported as a load failure.
            if (tjPlacement.isContentAvailable()) {
                adapterBidAdListener.onAdLoaded();
            } else {
                adapterBidAdListener.onAdLoadFailed();
            }
        }
    }

    /**
     * Purchase and reward requests are ignored for interstitials.
     */
    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

    }


    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        Log.d(TAG, "onRequestFailure ");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdLoadFailed();
        }
    }

    /**
     * Only logged; readiness is checked in showAd instead of being pushed from here.
     */
    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        Log.d(TAG, "onContentReady ");
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        Log.d(TAG, "onContentShow ");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdShow();
        }


    }


    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        Log.d(TAG ,"onContentDismiss ");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdClosed();
        }
    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        Log.d(TAG, "onClick ");

        if(null != adapterBidAdListener){
            adapterBidAdListener.onAdClick();
        }
    }

}
