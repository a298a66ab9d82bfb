/*
 * Ad lifecycle callbacks from request through show and close, plus the bid auction and price
 * reports; onAdBidPrice takes its price as an int.
 */
package com.facebook.biddingkitsample.adapters.base;

/**
 * What a bidding network's ad controller reports.
 */
public interface BidAdListener {
    void onAdRequest();

    void onAdLoaded();

    void onAdLoadFailed();

    void onAdShow();

    void onAdClick();

    void onAdCompleted();

    void onAdShowFailed(String error);

    void onAdClosed();

    void onAdRewarded(String reward);

    void onAdBidAuction();

    void onAdBidPrice(int price);
}
