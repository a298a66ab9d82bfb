/*
 * Stand-in for InMobi's native ad (com.inmobi.ads.InMobiNative); not the maker's code. A load
 * answers a moment later (fill from standin.nofill.inmobi); its primary view is a solid placeholder
 * that reports an impression the first time it is on screen, and a reported click is a click.
 */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

import standin.ads.StandInAds;

public class InMobiNative {
    private final long placementId;
    private NativeAdEventListener listener;
    private boolean loaded;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        StandInAds.later(() -> {
            if (listener == null) {
                return;
            }
            if (StandInAds.fills(AdMetaInfo.NETWORK)) {
                loaded = true;
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            } else {
                listener.onAdLoadFailed(this, InMobiAdRequestStatus.noFill());
            }
        });
    }

    public String getAdTitle() {
        return loaded ? "InMobi native " + placementId : null;
    }

    public String getAdDescription() {
        return loaded ? "Stand-in native ad" : null;
    }

    public String getAdCtaText() {
        return loaded ? "Open" : null;
    }

    /** The stand-in has no icon; its primary view is the placeholder. */
    public String getAdIconUrl() {
        return null;
    }

    /**
     * InMobi's getPrimaryViewOfWidth can reuse convertView and size the view to width. Here both
     * are ignored and every call builds a new placeholder, each reporting its own impression when
     * first attached.
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!loaded) {
            return null;
        }
        View view = StandInAds.bannerView(context, "InMobi native " + placementId);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) {
                    listener.onAdImpression(InMobiNative.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (loaded && listener != null) {
            // Only the click is reported here and no landing page opens, unlike InMobi's, which
            // also opens the ad's landing page.
            listener.onAdClicked(this);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
