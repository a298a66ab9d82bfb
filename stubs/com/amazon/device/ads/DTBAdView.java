/*
 * Stand-in for the Amazon (DTB) SDK's banner view: fetchAd() renders a won bid (non-empty bid
 * info) on the main thread a moment later as the solid banner placeholder of standin.ads.StandInAds,
 * and fails on an empty one; the impression comes when the banner is put on screen, a click (which
 * opens the ad's page) when the user taps it.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import standin.ads.StandInAds;

public class DTBAdView extends FrameLayout {
    private final DTBAdBannerListener listener;
    private boolean loaded;
    private boolean impressed;

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        StandInAds.later(() -> {
            if (TextUtils.isEmpty(bidInfo)) {
                listener.onAdFailed(this);
                return;
            }
            addView(StandInAds.bannerView(getContext(), "Amazon banner"));
            getChildAt(0).setOnClickListener(v -> {
                listener.onAdClicked(this);
                listener.onAdLeftApplication(this);
            });
            loaded = true;
            listener.onAdLoaded(this);
            if (isAttachedToWindow()) {
                impression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impression();
    }

    private void impression() {
        if (loaded && !impressed) {
            impressed = true;
            listener.onImpressionFired(this);
        }
    }
}
