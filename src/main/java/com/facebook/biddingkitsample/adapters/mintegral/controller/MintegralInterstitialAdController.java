/*
 * Puts a Mintegral bidding interstitial video behind BaseAdController. preLoadAd requests a bid
 * for the unit id taken from bidConfig.adIdVals and counts down the caller's latch when the bid
 * succeeds or fails. A usable response is kept in responsed, and its price, scaled by 100, is kept
 * in ecpm for getPrice. receiveBidResult sends a win or loss notice for that response. loadAd
 * builds a fresh handler on the UI thread, loads it from the kept bid token and relays its events
 * to the adapter listener. showAd shows the ad only when the handler holds a ready bid, so calls
 * are expected in the order preLoadAd, loadAd, showAd.
 */
package com.facebook.biddingkitsample.adapters.mintegral.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.UserAppHelper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Mintegral 插屏竞价广告
 */
public class MintegralInterstitialAdController extends BaseAdController {

    private static String TAG = "DAU-Bidding-MintegralInterstitialAdController";

    /**
     * Set by setAdListener and possibly null, so every relay checks it before calling.
     */
    private BidAdListener adapterBidAdListener ;
    /**
     * Replaced by each loadAd and read by showAd; both touch it only inside runOnUiThread.
     */
    private MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler;
    /**
     * Cast to Activity in loadAd and showAd to post work to the UI thread, so it must be an
     * Activity.
     */
    private Context mContext;
    private DAUBiddingConfig bidConfig ;
    /**
     * Reset to 0.0 by each preLoadAd and stays 0.0 unless a response carries both a token and a
     * price.
     */
    private double ecpm;
    /**
     * Holds the last usable bid; null until one arrives, and checked by receiveBidResult.
     */
    private BidResponsed responsed ;

    public MintegralInterstitialAdController(Context context, DAUBiddingConfig bidConfig) {
        this.mContext = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void setAdListener(BidAdListener bidAdListener) {
        adapterBidAdListener =bidAdListener;
    }

    @Override
    public void preLoadAd(CountDownLatch latch) {
        // Indexes 0 to 2 are read, so adIdVals needs at least three comma-separated entries or
        // this throws ArrayIndexOutOfBoundsException; for "a,b,c" the unit id is "c".
        String[] bidIds = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : "+ bidIds[0]);
        Log.d(TAG, " setIDVals 1 : "+ bidIds[1]);
        Log.d(TAG, " setIDVals 2 : "+ bidIds[2]);

        // Cleared before the new request so that a failed round reports no price and sends no
        // notice for an earlier bid.
        responsed = null ;
        ecpm  = 0.0 ;
        String unitid = bidIds[2];
        // The placement id is passed as an empty string; only the unit id identifies the slot.
        BidManager requestManager =   new BidManager("" ,unitid);
        requestManager.setBidListener(new BidListennning() {
            public void onFailed(String msg) {
                Log.d(TAG, "onFailed msg "+msg );
                // Counting down on failure as well releases a caller waiting on the latch, with
                // ecpm left at 0.0.
                latch.countDown();
            }

            public  void onSuccessed(BidResponsed bidResponsed ) {
                Log.d(TAG, "onSuccessed bidResponsed "+bidResponsed );
                if (bidResponsed !=null){
                    // A response missing either the token or the price is ignored, but the latch
                    // is still counted down below.
                    if (!TextUtils.isEmpty(bidResponsed.getBidToken())&&!TextUtils.isEmpty(bidResponsed.getPrice())){
                        // Example: a price of "1.25" gives ecpm 125.0.
                        ecpm = Double.parseDouble(bidResponsed.getPrice())*100;
                        responsed = bidResponsed ;
                    }
                }

                latch.countDown();
            }
        });
        // The result arrives later through the listener, so this method returns before any price
        // is known and the caller must wait on the latch.
        requestManager.bid();
    }

    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double winPrice, int lossReason, Map<String, Object> ext) {
        // When no usable bid was kept, neither a win nor a loss notice is sent.
        if (responsed ==null){
            return;
        }
        if (isWinBid){
            responsed.sendWinNotice(UserAppHelper.curApp());
        }else {
            // Every loss is reported as bidPriceNotHighest, whatever lossReason holds.
            responsed.sendLossNotice(UserAppHelper.curApp(), BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if (adapterBidAdListener!=null){
            // Fires before the ids are parsed and before any load starts.
            adapterBidAdListener.onAdRequest();
        }
        String[] bidIds = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : "+ bidIds[0]);
        Log.d(TAG, " setIDVals 1 : "+ bidIds[1]);
        Log.d(TAG, " setIDVals 2 : "+ bidIds[2]);

        String mUnitid = bidIds[2];
        ((Activity)(mContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (  mbBidInterstitialVideoHandler !=null){
                    mbBidInterstitialVideoHandler =null;
                }

                // Built with an empty placement id and the same unit id used for the bid, so
                // loadFromBid can match the token.
                mbBidInterstitialVideoHandler = new MBBidInterstitialVideoHandler(mContext, "", mUnitid);
                mbBidInterstitialVideoHandler.setInterstitialVideoListener(new NewInterstitialListener() {


                    @Override
                    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                        // Only logged; the loaded event waits until resources are ready.
                        Log.d(TAG, " onLoadCampaignSuccess ");
                    }

                    @Override
                    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                        Log.d(TAG, " onResourceLoadSuccess ");
                        // A resource load counts as loaded only if the handler reports a ready
                        // bid; otherwise the listener gets a load failure.
                        if (mbBidInterstitialVideoHandler.isBidReady()) {
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdLoaded();
                            }
                        } else {
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdLoadFailed();
                            }
                        }
                    }

                    @Override
                    public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
                        Log.d(TAG, " onResourceLoadFail "+s);
                        if (adapterBidAdListener!=null){
                            adapterBidAdListener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onAdShow(MBridgeIds mBridgeIds) {
                        Log.d(TAG, " onAdShow ");
                        if (adapterBidAdListener!=null){
                            adapterBidAdListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClose(MBridgeIds mBridgeIds, com.mbridge.msdk.out.RewardInfo rewardInfo) {
                        // The reward info is not passed on; the listener learns only that the ad
                        // closed.
                        Log.d(TAG, " onAdClose ");
                        if (adapterBidAdListener!=null){
                            adapterBidAdListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onShowFail(MBridgeIds mBridgeIds, String s) {
                        Log.d(TAG, " onShowFail ");
                        if ( adapterBidAdListener!=null){
                            adapterBidAdListener.onAdShowFailed(s);
                        }
                    }

                    @Override
                    public void onAdClicked(MBridgeIds mBridgeIds) {
                        Log.d(TAG, " onAdClicked ");
                        if (adapterBidAdListener !=null){
                            adapterBidAdListener.onAdClick();
                        }
                    }

                    @Override
                    public void onVideoComplete(MBridgeIds mBridgeIds) {
                        // Only logged, because nothing is forwarded when an interstitial video
                        // finishes.
                        Log.d(TAG, " onVideoComplete ");
                    }

                    @Override
                    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, com.mbridge.msdk.out.RewardInfo rewardInfo) {
                    }

                    @Override
                    public void onEndcardShow(MBridgeIds mBridgeIds) {
                    }
                });

                // Reads the token kept by preLoadAd, so responsed must be non-null, which means a
                // preLoadAd that returned a usable bid.
                mbBidInterstitialVideoHandler.loadFromBid(responsed.getBidToken());
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");

        ((Activity)(mContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When loadAd never built a handler, nothing happens and the listener is not told.
                if (mbBidInterstitialVideoHandler!=null){
                    // Showing only happens when a loaded, ready bid exists. Otherwise the
                    // listener is told the show failed.
                    if(mbBidInterstitialVideoHandler.isBidReady()){
                        mbBidInterstitialVideoHandler.showFromBid();
                    } else {
                        Log.d(TAG, " onAdShowFailed ");
                        if (adapterBidAdListener!=null){
                            adapterBidAdListener.onAdShowFailed("ad not ready");
                        }
                    }
                }
            }
        });
    }

    /**
     * Left empty because the handler shows full screen and needs no root view.
     */
    @Override
    public void setRootView(ViewGroup viewGroup) {

    }



    /**
     * Left empty; the handler is dropped only when the next loadAd replaces it.
     */
    @Override
    public void finishAd() {
    }


}
