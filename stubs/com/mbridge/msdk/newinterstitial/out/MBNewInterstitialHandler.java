/*
 * Stand-in for the Mintegral SDK's interstitial (com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler):
 * a load answers a moment later on the main thread; show puts up the full-screen placeholder and
 * reports shown, clicked and closed as the user causes them.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import standin.ads.StandInAds;

public class MBNewInterstitialHandler {
    private final Context context;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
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
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
            } else {
                listener.onResourceLoadFail(ids, "no fill");
            }
        });
    }

    public void show() {
        NewInterstitialListener shown = listener;
        if (!ready) {
            shown.onShowFail(ids, "no ad loaded");
            return;
        }
        ready = false;
        StandInAds.showFullScreen(context, "Mintegral interstitial", false, new StandInAds.Events() {
            @Override
            public void onShown() {
                shown.onAdShow(ids);
            }

            @Override
            public void onClicked() {
                shown.onAdClicked(ids);
            }

            @Override
            public void onVideoEnded() {
            }

            @Override
            public void onClosed() {
                shown.onAdClose(ids, new RewardInfo(false));
            }
        });
    }
}
