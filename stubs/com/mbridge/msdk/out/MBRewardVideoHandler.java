/*
 * Stand-in for the Mintegral SDK's rewarded video (com.mbridge.msdk.out.MBRewardVideoHandler): a
 * load answers a moment later on the main thread; show puts up the full-screen placeholder and
 * reports shown, clicked, the video's end (the reward) and closed as the user causes them.
 */
package com.mbridge.msdk.out;

import android.content.Context;

import standin.ads.StandInAds;

public class MBRewardVideoHandler {
    private final Context context;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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
        RewardVideoListener shown = listener;
        if (!ready) {
            shown.onShowFail(ids, "no ad loaded");
            return;
        }
        ready = false;
        StandInAds.showFullScreen(context, "Mintegral rewarded video", true, new StandInAds.Events() {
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
