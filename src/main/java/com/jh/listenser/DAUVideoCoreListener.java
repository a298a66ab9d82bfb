/*
 * Rewarded video adapters report to their controller through these callbacks: loading, playback
 * start and end, reward, click and close, each naming the reporting adapter.
 */
package com.jh.listenser;

import com.jh.adapters.DAUVideoAdapter;

/**
 * What a rewarded video adapter reports to its controller.
 */
public interface DAUVideoCoreListener {
    void onVideoAdLoaded(DAUVideoAdapter adapter);

    void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String error);

    void onVideoStarted(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoAdClosed(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String reward);

    void onVideoAdClicked(DAUVideoAdapter adapter);
}
