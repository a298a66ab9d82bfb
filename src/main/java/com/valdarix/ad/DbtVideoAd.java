package com.valdarix.ad;

import android.app.Activity;
import android.content.Intent;

import com.jh.listenser.DAUVideoListener;
import com.valdarix.ad.listener.DbtVideoListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

/**
 * The game's rewarded video: readiness and show go through DbtAdSdkManager, its events to the
 * listener.
 */
public class DbtVideoAd {

    public DbtVideoAd(final DbtVideoListener listener) {
        DbtAdSdkManager.getInstance().setVideoListener(new DAUVideoListener() {
            @Override
            public void onVideoStarted() {
                listener.onVideoStarted();
            }

            @Override
            public void onVideoCompleted() {
                listener.onVideoCompleted();
            }

            @Override
            public void onVideoAdClosed() {
                listener.onVideoAdClosed();
            }

            @Override
            public void onVideoRewarded(String reward) {
                listener.onVideoRewarded(reward);
            }

            @Override
            public void onVideoAdClick() {
                listener.onVideoAdClick();
            }

            @Override
            public void onVideoAdLoaded() {
                listener.onVideoAdLoaded();
            }

            @Override
            public void onVideoAdFailedToLoad(String error) {
                listener.onVideoAdFailedToLoad(error);
            }
        });
    }

    public void showVideo(Activity activity, int type) {
        DbtAdSdkManager.getInstance().showVideo(activity, type);
    }

    public boolean isVideoReady() {
        return DbtAdSdkManager.getInstance().isVideoReady(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DbtAdSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
