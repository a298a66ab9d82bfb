/*
 * Stand-in for MAX's banner view (com.applovin.mediation.ads.MaxAdView): loadAd answers the
 * listener on the main thread a moment later and, on a fill, shows a solid placeholder and
 * reports its revenue (an attached Amazon bid may win it, see StandInMax); a tap on it is a click. The placeholder does not refresh itself.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

import standin.ads.StandInAds;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private final Map<String, Object> localExtras = new HashMap<>();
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

    /** Extras for other networks' demand: an Amazon bid joins the next load's auction. */
    public void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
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
            final MaxAd ad = StandInMax.ad(adUnitId, localExtras, "amazon_ad_banner_slotid");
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

    /**
     * Empty here, so the placeholder never changes; MAX's own banner reloads on a refresh timer,
     * which these two calls resume and pause.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
