/*
 * Stand-in for the myTarget interstitial (com.my.target.ads.InterstitialAd); not the maker's code.
 * A load answers a moment later (fill from standin.nofill.mytarget); show() puts up the StandInAds
 * placeholder, which reports display, click and dismiss as the user causes them.
 */
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.models.IAdLoadingError;

import standin.ads.StandInAds;

public class InterstitialAd {
    private final int slotId;
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loadCalled;
    private boolean loaded;

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(IAdLoadingError error, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);
    }

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
        this.context = context;
    }

    public void setListener(InterstitialAdListener listener) {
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
        final InterstitialAdListener shown = listener;
        StandInAds.showFullScreen(context, "myTarget interstitial " + slotId, false, new StandInAds.Events() {
            @Override
            public void onShown() {
                shown.onDisplay(InterstitialAd.this);
            }

            @Override
            public void onClicked() {
                shown.onClick(InterstitialAd.this);
            }

            // This stub never calls onVideoCompleted, unlike myTarget, which reports a finished
            // video through it.
            @Override
            public void onVideoEnded() {
            }

            @Override
            public void onClosed() {
                shown.onDismiss(InterstitialAd.this);
            }
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
