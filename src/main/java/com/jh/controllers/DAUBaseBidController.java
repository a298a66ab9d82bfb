/*
 * Gives a controller access to a bid controller that is shared per adzId through
 * DAUBidControllerMap, mostly by delegating to it. initBid must run before the delegating methods,
 * which use bidController without a null check; only notifyBeforeWinner tolerates null. The first
 * controller for an adzId creates the shared instance with its own listener and ad type, and it is
 * the only one that may push config to it, once. Later controllers reuse the instance as it is.
 * close and onAdStarted do nothing here.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.utils.DAULogger;

import java.util.HashMap;

public class DAUBaseBidController extends DAUBaseController {
    /**
     * True only for the controller that created the shared bid controller in initBid.
     */
    private boolean isFirstLoad;
    private DAUBidController bidController;
    private DAUAdsAdapter mSelectShowAdapter;
    private boolean hasSetConfig;
    private String TAG = "DAUBaseBidController";
    @Override
    public void init(Context ctx) {
        super.init(ctx);
    }
    /**
     * When a controller for this adzId already exists, the listener passed here is not attached;
     * events keep going to the listener that the creator registered.
     */
    public void initBid(Context ctx, BidAdListener bidAdListener) {
        bidController = DAUBidControllerMap.getInstance().getBidController(config);
        if (null == bidController) {
            isFirstLoad = true;
            bidController = new DAUBidController(ctx);
            bidController.setBidAdListener(bidAdListener);
            bidController.setAdType(AdType);
            DAUBidControllerMap.getInstance().putBidController(config,bidController);
        }else {
            isFirstLoad = false;
        }
        log("initBid isFirstLoad: "+ isFirstLoad);

    }

    /**
     * Runs at most once per instance and only for the creator, so config from later controllers
     * for the same adzId never reaches the shared bid controller.
     */
    public void setBidConifig(){
        log("setBidConifig isFirstLoad: "+ isFirstLoad + " hasSetConfig " + hasSetConfig);
        if (isFirstLoad && !hasSetConfig) {
            bidController.setBidConifig(config);
            hasSetConfig = true;
        }
    }


    public boolean isBidOpen(){
        return bidController.isBidOpen();
    }

    public void setRequestBid(){
        bidController.startGitBid();
    }

    public void notifyBeforeWinner(){
        if (null == bidController) return;
        bidController.notifyBeforeWinner();

    }

    public boolean isSuccessBid(){
        return bidController.isSuccessBid();
    }
    public boolean isBidWonFailed(){
        return bidController.isBidWonFailed();
    }

    public boolean isBiddingWon(double ecpm,int adzPlatform,boolean isWinPrice){
        return bidController.isBidWon(ecpm,adzPlatform,isWinPrice);
    }



    public HashMap<String, String> getWinPriceMap() {
        return bidController.getWinPriceMap();
    }

    public HashMap<String, String> getDefaultPriceMap(double def) {
        return bidController.getDefaultPriceMap(def);
    }

    public void setRootView(ViewGroup rootView){
        bidController.setRootView(rootView);
    }

    public void loadBid(){
        bidController.loadBid();
    }

    public boolean isBidNotReady(){
        return bidController.isNotReady();
    }

    public boolean isBidCachedAd(){
        return bidController.isCachedAd();
    }

    public void showBid(){
        bidController.showBid();
    }

    public boolean isBidShow(){
        return bidController.isBidShow();
    }

    public DAUAdsAdapter getBidAdapter(){
        return bidController.getBidAdapter();
    }
    public void bidOnResume(){
        bidController.onResume();
    }
    public void bidOnPause(){
        bidController.onPause();
    }
    public void close() {

    }


    public void onAdStarted(DAUAdsAdapter dauAdapter) {

    }

    /**
     * Remembers the adapter whose bid show count onBidAdStarted resets; if no adapter is selected,
     * onBidAdStarted does nothing.
     */
    public void setSelectAdapter(DAUAdsAdapter dauAdapter){
        log("setSelectAdapter dauAdapter : " + dauAdapter);
        mSelectShowAdapter = dauAdapter;
    }

    public void onBidAdStarted(){
        if (null != mSelectShowAdapter){
            mSelectShowAdapter.resetBidShowNumCount();
        }
    }

    private void log(String msg){
        DAULogger.LogDByDebug(TAG + "-" + AdType +"-" + msg );
    }
}
