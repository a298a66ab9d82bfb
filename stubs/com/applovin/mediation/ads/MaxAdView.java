/*
 * Stand-in for MAX's banner view (com.applovin.mediation.ads.MaxAdView): loadAd answers the
 * listener on the main thread a moment later and, on a fill, shows a solid placeholder and
 * reports its revenue; a tap on it is a click. The placeholder does not refresh itself.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import standin.ads.StandInAds;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /** Settings of the real banner (adaptive size, refresh): the placeholder is the same either way. */
    public void setExtraParameter(String key, String value) {
    }

    /** Extras for other networks' demand (Amazon): the stand-in serves its placeholder alike. */
    public void setLocalExtraParameter(String key, Object value) {
    }

    public void loadAd() {
        StandInAds.later(() -> {
            if (destroyed) {
                return;
            }
            if (!StandInMax.fills()) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, StandInMax.error(StandInMax.NO_FILL, "No fill"));
                }
                return;
            }
            final MaxAd ad = StandInMax.ad(adUnitId);
            removeAllViews();
            addView(StandInAds.bannerView(getContext(), "MAX banner " + adUnitId));
            getChildAt(0).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            });
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
