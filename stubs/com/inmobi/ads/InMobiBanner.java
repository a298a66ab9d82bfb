/*
 * Stand-in for InMobi's banner view (com.inmobi.ads.InMobiBanner); not the maker's code. A load
 * answers a moment later (fill from standin.nofill.inmobi) and puts a solid placeholder inside; a
 * preload fetches a bid only when the run gives one (standin.bid.inmobi). The first time it is on
 * screen it reports an impression, and a tap is a click.
 */
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

import standin.ads.StandInAds;

public class InMobiBanner extends FrameLayout {
    private final long placementId;
    private BannerAdEventListener listener;
    private boolean impressed;

    /**
     * Only ANIMATION_OFF exists here; InMobi also has alpha and rotating animations.
     */
    public enum AnimationType { ANIMATION_OFF }

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setEnableAutoRefresh(boolean enabled) {
        // The stand-in never refreshes on its own.
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInAds.later(() -> {
            if (listener == null) {
                return;
            }
            if (!StandInAds.fills(AdMetaInfo.NETWORK)) {
                listener.onAdLoadFailed(this, InMobiAdRequestStatus.noFill());
                return;
            }
            removeAllViews();
            addView(StandInAds.bannerView(getContext(), "InMobi banner " + placementId));
            getChildAt(0).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(this, new HashMap<>());
                }
            });
            listener.onAdLoadSucceeded(this, new AdMetaInfo());
        });
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            @Override
            public void preload() {
                StandInAds.later(() -> {
                    if (listener == null) {
                        return;
                    }
                    AdMetaInfo info = new AdMetaInfo();
                    if (StandInAds.fills(AdMetaInfo.NETWORK) && !Double.isNaN(info.getBid())) {
                        listener.onAdFetchSuccessful(InMobiBanner.this, info);
                    } else {
                        listener.onAdFetchFailed(InMobiBanner.this, InMobiAdRequestStatus.noFill());
                    }
                });
            }

            @Override
            public void load() {
                InMobiBanner.this.load();
            }
        };
    }

    /**
     * The impression comes only from attaching a banner that already holds an ad, so a banner
     * attached before its load answers reports none; InMobi reports it when the ad is shown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressed && listener != null && getChildCount() > 0) {
            impressed = true;
            listener.onAdImpression(this);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
