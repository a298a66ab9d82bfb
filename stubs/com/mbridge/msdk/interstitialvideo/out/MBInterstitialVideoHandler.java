/*
 * Stand-in for the Mintegral SDK's interstitial video (com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler):
 * a load answers a moment later on the main thread; show puts up the full-screen video placeholder
 * and reports shown, clicked, the video's end and closed (with whether it was watched to the end)
 * as the user causes them.
 */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import standin.ads.StandInAds;

public class MBInterstitialVideoHandler {
    private final Context context;
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        StandInAds.later(() -> {
            if (listener == null) {
                return;
            }
            if (StandInAds.fills("mintegral")) {
                ready = true;
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            } else {
                listener.onVideoLoadFail(ids, "no fill");
            }
        });
    }

    public void show() {
        InterstitialVideoListener shown = listener;
        if (!ready) {
            shown.onShowFail(ids, "no ad loaded");
            return;
        }
        ready = false;
        StandInAds.showFullScreen(context, "Mintegral interstitial video", true, new StandInAds.Events() {
            private boolean ended;

            @Override
            public void onShown() {
                shown.onAdShow(ids);
            }

            @Override
            public void onClicked() {
                shown.onVideoAdClicked(ids);
            }

            @Override
            public void onVideoEnded() {
                ended = true;
                shown.onVideoComplete(ids);
            }

            @Override
            public void onClosed() {
                shown.onAdClose(ids, new RewardInfo(ended));
            }
        });
    }
}
