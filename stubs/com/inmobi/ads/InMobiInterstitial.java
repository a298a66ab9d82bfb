/*
 * Stand-in for InMobi's full-screen ad (com.inmobi.ads.InMobiInterstitial), used for interstitials
 * and rewarded videos alike; not the maker's code. A load answers a moment later (fill from
 * standin.nofill.inmobi); a preload fetches a bid only when the run gives one (standin.bid.inmobi).
 * show() puts up the StandInAds placeholder, whose played video unlocks the reward.
 */
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

import standin.ads.StandInAds;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        StandInAds.later(() -> {
            if (StandInAds.fills(AdMetaInfo.NETWORK)) {
                ready = true;
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            } else {
                listener.onAdLoadFailed(this, InMobiAdRequestStatus.noFill());
            }
        });
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            @Override
            public void preload() {
                StandInAds.later(() -> {
                    AdMetaInfo info = new AdMetaInfo();
                    if (StandInAds.fills(AdMetaInfo.NETWORK) && !Double.isNaN(info.getBid())) {
                        listener.onAdFetchSuccessful(InMobiInterstitial.this, info);
                    } else {
                        listener.onAdFetchFailed(InMobiInterstitial.this, InMobiAdRequestStatus.noFill());
                    }
                });
            }

            @Override
            public void load() {
                InMobiInterstitial.this.load();
            }
        };
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        listener.onAdWillDisplay(this);
        StandInAds.showFullScreen(context, "InMobi " + placementId, true, new StandInAds.Events() {
            @Override
            public void onShown() {
                // Display is reported, but onAdImpression never is, though InMobi's listener has
                // that callback.
                listener.onAdDisplayed(InMobiInterstitial.this, new AdMetaInfo());
            }

            @Override
            public void onClicked() {
                listener.onAdClicked(InMobiInterstitial.this, new HashMap<>());
            }

            // Rewards unlock at every video end here, even for interstitial placements; InMobi
            // unlocks them only for rewarded ones.
            @Override
            public void onVideoEnded() {
                listener.onRewardsUnlocked(InMobiInterstitial.this, new HashMap<>());
            }

            @Override
            public void onClosed() {
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
