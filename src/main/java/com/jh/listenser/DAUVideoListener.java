/*
 * App-facing rewarded video callbacks; the reward arrives as a string in onVideoRewarded, and no
 * adapter is passed.
 */
package com.jh.listenser;

/**
 * What the rewarded video slot reports to the app.
 */
public interface DAUVideoListener {
    void onVideoStarted();

    void onVideoCompleted();

    void onVideoAdClosed();

    void onVideoRewarded(String reward);

    void onVideoAdClick();

    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);
}
