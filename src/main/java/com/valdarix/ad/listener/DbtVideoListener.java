package com.valdarix.ad.listener;

import com.jh.listenser.DAUVideoListener;

/**
 * Callbacks have empty bodies so callers override only the events they need; the SDK manager
 * calls it directly as its DAUVideoListener.
 */
public class DbtVideoListener implements DAUVideoListener {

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
