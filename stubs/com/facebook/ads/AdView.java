/*
 * Stand-in for Meta Audience Network's banner view (com.facebook.ads.AdView): loadAd answers the
 * listener on the main thread a moment later and, on a fill (unless the run sets
 * standin.nofill.facebook), shows a solid placeholder and logs its impression; a tap on it is a
 * click. A bid payload gets the same placeholder.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.ads.StandInAds;

public class AdView extends FrameLayout implements Ad {
    static final String NETWORK = "facebook";
    private final String placementId;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
    }

    public AdView(Context context, String placementId, String bidPayload) {
        this(context, placementId, AdSize.BANNER_HEIGHT_50);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        final AdListener listener = config.listener;
        StandInAds.later(() -> {
            if (destroyed) {
                return;
            }
            if (!StandInAds.fills(NETWORK)) {
                listener.onError(this, AdError.NO_FILL);
                return;
            }
            removeAllViews();
            addView(StandInAds.bannerView(getContext(), "Audience Network banner " + placementId));
            getChildAt(0).setOnClickListener(v -> listener.onAdClicked(this));
            listener.onAdLoaded(this);
            // The impression is logged as soon as the ad loads here, while Audience Network logs
            // it once the banner is on screen.
            listener.onLoggingImpression(this);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public static class AdViewLoadConfig {
        private AdListener listener;
    }

    public static class AdViewLoadConfigBuilder {
        private final AdViewLoadConfig config = new AdViewLoadConfig();

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            config.listener = listener;
            return this;
        }

        /**
         * The payload is dropped here, while the Audience Network SDK loads the ad that bid won.
         */
        public AdViewLoadConfigBuilder withBid(String bidPayload) {
            return this;
        }

        public AdViewLoadConfig build() {
            return config;
        }
    }
}
