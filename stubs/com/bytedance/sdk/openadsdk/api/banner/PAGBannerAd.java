/*
 * Stand-in for the Pangle SDK's banner (com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd): a load
 * answers a moment later on the main thread; the banner is a solid placeholder that reports shown
 * each time it comes on screen and a click when tapped (it has no close control); the rest is in
 * StandInAd.
 */
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.StandInAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import standin.ads.StandInAds;

public class PAGBannerAd extends StandInAd {
    private final View view;
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd() {
        view = StandInAds.bannerView(PAGSdk.context(), "Pangle banner");
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShowed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * The slot id and request are ignored here, so every slot gets the same placeholder; Pangle
     * loads the ad set up for the slot.
     */
    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        load(PAGBannerAd::new, ad -> listener.onAdLoaded(ad), (code, message) -> listener.onError(code, message));
    }

    public View getBannerView() {
        return view;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
