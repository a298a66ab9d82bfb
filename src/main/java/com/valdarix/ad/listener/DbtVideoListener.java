package com.valdarix.ad.listener;

/**
 * Callbacks have empty bodies so callers override only the events they need.
 */
public class DbtVideoListener {

    public void onVideoStarted() {
    }

    //视频播放完毕，可发放奖励
    public void onVideoRewarded(String reward) {
    }

    public void onVideoCompleted() {
    }

    public void onVideoAdLoaded() {
    }

    public void onVideoAdFailedToLoad(String error) {
    }

    public void onVideoAdClosed() {
    }

    public void onVideoAdClick() {
    }
}
