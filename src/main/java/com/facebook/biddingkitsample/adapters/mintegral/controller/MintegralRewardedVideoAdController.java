/*
 * Puts a Mintegral bidding rewarded video behind BaseAdController. preLoadAd requests a bid for
 * the third id in bidConfig.adIdVals, stores a usable response and its price times 100, and counts
 * down the caller's latch either way. getPrice and receiveBidResult read that stored state to
 * report the price and send win or loss notices. loadAd creates a new handler on the UI thread
 * from the stored bid token and forwards load, show, click, completion and close events to the
 * adapter listener. showAd plays the video only when the handler reports a ready bid.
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
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardVideoListener;
import com.weltaria.common.UserAppHelper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Mintegral 激励视频竞价广告
 */
public class MintegralRewardedVideoAdController extends BaseAdController {

    private static String TAG = "DAU-Bidding-MintegralRewardedVideoAdController";

    private BidAdListener adapterBidAdListener ;
    /**
     * Rebuilt by each loadAd inside runOnUiThread and used by showAd on the same thread.
     */
    private MBBidRewardVideoHandler mMbRewardVideoHandler;
    /**
     * Cast to Activity for runOnUiThread, so a non-Activity context throws ClassCastException in
     * loadAd and showAd.
     */
    private Context mContext;
    private DAUBiddingConfig bidConfig ;
    /**
     * Bid price times 100; 0.0 until a usable response arrives in the current round.
     */
    private double ecpm;
    /**
     * Null until a response with a non-empty token and price arrives; receiveBidResult and loadAd
     * both depend on it.
     */
    private BidResponsed responsed ;

    public MintegralRewardedVideoAdController(Context context, DAUBiddingConfig bidConfig) {
        this.mContext = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void setAdListener(BidAdListener bidAdListener) {
        adapterBidAdListener =bidAdListener;
    }

    @Override
    public void preLoadAd(CountDownLatch latch) {
        // Three comma-separated ids must be present because indexes 0 to 2 are read; only index 2
        // is used, as the unit id.
        String[] bidIds = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : "+ bidIds[0]);
        Log.d(TAG, " setIDVals 1 : "+ bidIds[1]);
        Log.d(TAG, " setIDVals 2 : "+ bidIds[2]);

        // Reset so that a failed request does not leave the previous round's bid to be priced or
        // notified.
        responsed = null ;
        ecpm  = 0.0 ;
         String unitid = bidIds[2];
        BidManager requestManager =   new BidManager("" ,unitid);
        requestManager.setBidListener(new BidListennning() {
            public void onFailed(String msg) {
                Log.d(TAG, "onFailed msg "+msg );
                // The latch is released on failure too, so a waiting caller sees ecpm 0.0.
                latch.countDown();
            }

            public  void onSuccessed(BidResponsed bidResponsed ) {
                Log.d(TAG, "onSuccessed bidResponsed "+bidResponsed );
                if (bidResponsed !=null){
                    // Both the token and the price must be non-empty before the bid is kept.
                    if (!TextUtils.isEmpty(bidResponsed.getBidToken())&&!TextUtils.isEmpty(bidResponsed.getPrice())){
                        // Example: a price string of "0.8" yields ecpm 80.0.
                        ecpm = Double.parseDouble(bidResponsed.getPrice())*100;
                        responsed = bidResponsed ;
                    }
                }

                // Runs whether or not the response was usable, so the latch count always drops
                // once per callback.
                latch.countDown();
            }
        });
        // Asynchronous; the outcome is delivered to the listener above.
        requestManager.bid();
    }

    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double winPrice, int lossReason, Map<String, Object> ext) {
        // Skips both notices when no usable bid was stored in preLoadAd.
        if (responsed ==null){
            return;
        }
        if (isWinBid){
            responsed.sendWinNotice(UserAppHelper.curApp());
        }else {
            // Losses always carry the fixed code bidPriceNotHighest; winPrice, lossReason and ext
            // are not passed on.
            responsed.sendLossNotice(UserAppHelper.curApp(), BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if (adapterBidAdListener!=null){
            // The request event fires before the handler exists.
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
                if (mMbRewardVideoHandler !=null){
                    mMbRewardVideoHandler = null ;
                }

                // Uses an empty placement id and the unit id from index 2, matching the one used
                // for the bid.
                mMbRewardVideoHandler = new MBBidRewardVideoHandler(mContext, "", mUnitid);
                mMbRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

                    @Override
                    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                        Log.d(TAG, " onVideoLoadSuccess ");
                        // Readiness is checked again after the video downloads; a download without
                        // a ready bid becomes a load failure.
                        if (mMbRewardVideoHandler.isBidReady()){
                            if (adapterBidAdListener !=null){
                                adapterBidAdListener.onAdLoaded();
                            }
                        }else {
                            if (adapterBidAdListener !=null){
                                adapterBidAdListener.onAdLoadFailed();
                            }
                        }
                    }

                    @Override
                    public void onLoadSuccess(MBridgeIds mBridgeIds) {
                        // Only logged; onAdLoaded waits for the video itself in
                        // onVideoLoadSuccess.
                        Log.d(TAG, " onLoadSuccess ");
                    }

                    @Override
                    public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                        Log.d(TAG, " onVideoLoadFail ");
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
                        // Reward info is dropped here; completion is reported separately through
                        // onAdCompleted.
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
                    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                        Log.d(TAG, " onVideoAdClicked ");
                        if (adapterBidAdListener !=null){
                            adapterBidAdListener.onAdClick();
                        }
                    }

                    @Override
                    public void onVideoComplete(MBridgeIds mBridgeIds) {
                        Log.d(TAG, " onVideoComplete ");
                        if (adapterBidAdListener !=null){
                            // For a rewarded video, the finished video is the signal forwarded as
                            // onAdCompleted.
                            adapterBidAdListener.onAdCompleted();
                        }
                    }

                    @Override
                    public void onEndcardShow(MBridgeIds mBridgeIds) {
                        Log.d(TAG, " onEndcardShow ");
                    }
                });

                // Needs the token stored by a successful preLoadAd, so responsed must be non-null
                // at this point.
                mMbRewardVideoHandler.loadFromBid(responsed.getBidToken());
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");

        ((Activity)(mContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showFromBid runs only for a ready bid. Otherwise the listener is told the show
                // failed.
                if ( mMbRewardVideoHandler !=null&&mMbRewardVideoHandler.isBidReady()){
                    mMbRewardVideoHandler.showFromBid();
                } else {
                    Log.d(TAG, " onAdShowFailed ");
                    if (adapterBidAdListener!=null){
                        adapterBidAdListener.onAdShowFailed("ad not ready");
                    }
                }
            }
        });
    }

    /**
     * Left empty because the video plays full screen and uses no root view.
     */
    @Override
    public void setRootView(ViewGroup viewGroup) {

    }



    /**
     * Left empty; nothing is released here, and the handler stays until the next loadAd replaces
     * it.
     */
    @Override
    public void finishAd() {
    }


}
