/*
 * Stand-in for the myTarget rewarded ad (com.my.target.ads.RewardedAd); not the maker's code. A
 * load answers a moment later (fill from standin.nofill.mytarget); show() puts up the StandInAds
 * video placeholder, which rewards when the video ends and reports display, click and dismiss as
 * the user causes them.
 */
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.models.IAdLoadingError;

import standin.ads.StandInAds;

public class RewardedAd {
    private final int slotId;
    private final Context context;
    private RewardedAdListener listener;
    private boolean loadCalled;
    private boolean loaded;

    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(IAdLoadingError error, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);

        void onDisplay(RewardedAd ad);
    }

    public RewardedAd(int slotId, Context context) {
        this.slotId = slotId;
        this.context = context;
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * No network request: fill comes only from StandInAds.fills for "mytarget", and the answer
     * comes later.
     */
    public void load() {
        loadCalled = true;
        StandInAds.later(() -> {
            if (listener == null) {
                return;
            }
            if (StandInAds.fills("mytarget")) {
                loaded = true;
                listener.onLoad(this);
            } else {
                listener.onNoAd(() -> "No fill", this);
            }
        });
    }

    /** Whether load() has been called on this ad. */
    public boolean isLoadCalled() {
        return loadCalled;
    }

    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        final RewardedAdListener shown = listener;
        StandInAds.showFullScreen(context, "myTarget rewarded " + slotId, true, new StandInAds.Events() {
            @Override
            public void onShown() {
                shown.onDisplay(RewardedAd.this);
            }

            @Override
            public void onClicked() {
                shown.onClick(RewardedAd.this);
            }

            @Override
            public void onVideoEnded() {
                shown.onReward(new Reward(), RewardedAd.this);
            }

            @Override
            public void onClosed() {
                shown.onDismiss(RewardedAd.this);
            }
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
