/*
 * Part of the Meta Audience Network stand-in (no counterpart in the SDK): what its interstitial and
 * rewarded video share. A load answers on the main thread a moment later: loaded, or no fill when
 * the run sets standin.nofill.facebook; show puts up the full-screen placeholder and reports what
 * the user causes. A loaded ad is shown once and never goes stale.
 */
package com.facebook.ads;

import android.content.Context;

import standin.ads.StandInAds;

abstract class FullScreenAd implements Ad {
    private final Context context;
    private final String label;
    private final boolean rewarded;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    FullScreenAd(Context context, String label, boolean rewarded) {
        this.context = context;
        this.label = label;
        this.rewarded = rewarded;
    }

    abstract void shown(AdListener listener);

    abstract void videoEnded(AdListener listener);

    abstract void closed(AdListener listener);

    void load(final AdListener listener) {
        this.listener = listener;
        StandInAds.later(() -> {
            if (destroyed) {
                return;
            }
            if (StandInAds.fills(AdView.NETWORK)) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * This is always false here, while Audience Network turns it true once a loaded ad has expired
     * and must be loaded again.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final AdListener shownListener = listener;
        StandInAds.showFullScreen(context, label, rewarded, new StandInAds.Events() {
            @Override
            public void onShown() {
                shown(shownListener);
                shownListener.onLoggingImpression(FullScreenAd.this);
            }

            @Override
            public void onClicked() {
                shownListener.onAdClicked(FullScreenAd.this);
            }

            @Override
            public void onVideoEnded() {
                videoEnded(shownListener);
            }

            @Override
            public void onClosed() {
                closed(shownListener);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
