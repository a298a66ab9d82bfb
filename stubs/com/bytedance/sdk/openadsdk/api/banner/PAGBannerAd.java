/*
 * Stand-in for the Pangle SDK's banner (com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd): a load
 * answers a moment later on the main thread; the banner is a solid placeholder that reports shown
 * each time it comes on screen and a click when tapped (it has no close control). Its price is the
 * run's or test's setting standin.bid.pangle; without it the ad carries no price. Win and loss
 * notices go nowhere: the stand-in network keeps no auction record.
 */
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.Collections;
import java.util.Map;

import standin.ads.StandInAds;

public class PAGBannerAd {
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

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        StandInAds.later(() -> {
            if (PAGSdk.context() == null) {
                listener.onError(-1, "sdk not initialised");
            } else if (StandInAds.fills("pangle")) {
                listener.onAdLoaded(new PAGBannerAd());
            } else {
                listener.onError(-2, "no fill");
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public Map<String, Object> getMediaExtraInfo() {
        double price = StandInAds.bidPrice("pangle");
        return Double.isNaN(price) ? null : Collections.singletonMap("price", price);
    }

    public void win(double price) {
    }

    public void loss(double price, String reason, String winner) {
    }

    public void destroy() {
        listener = null;
    }
}
