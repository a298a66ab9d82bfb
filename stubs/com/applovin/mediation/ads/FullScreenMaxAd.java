/*
 * Part of the MAX stand-in (no counterpart in the SDK): what the interstitial and the rewarded ad
 * share. loadAd answers the listener on the main thread a moment later; showAd puts up the
 * full-screen placeholder and reports display, revenue, clicks and hide as the user causes them.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

import java.util.HashMap;
import java.util.Map;

import standin.ads.StandInAds;

abstract class FullScreenMaxAd {
    final String adUnitId;
    private final Activity activity;
    private final boolean rewarded;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private final Map<String, Object> localExtras = new HashMap<>();

    FullScreenMaxAd(String adUnitId, Activity activity, boolean rewarded) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.rewarded = rewarded;
    }

    /** The listener set now, or null. */
    abstract MaxAdListener listener();

    /** Reports the start of a rewarded video; nothing for an interstitial. */
    void videoStarted(MaxAd ad) {
    }

    /** Reports the end of a rewarded video; nothing for an interstitial. */
    void videoEnded(MaxAd ad) {
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /** Extras for other networks' demand: an Amazon bid joins the next load's auction. */
    public void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    public void loadAd() {
        StandInAds.later(() -> {
            MaxAdListener listener = listener();
            if (StandInMax.fills()) {
                loadedAd = StandInMax.ad(adUnitId, localExtras, "amazon_ad_inter_slotid");
                if (listener != null) {
                    listener.onAdLoaded(loadedAd);
                }
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, StandInMax.error(StandInMax.NO_FILL, "No fill"));
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        final MaxAd ad = loadedAd;
        if (ad == null) {
            MaxAdListener listener = listener();
            if (listener != null) {
                listener.onAdDisplayFailed(StandInMax.ad(adUnitId), StandInMax.error(-1, "No ad is ready"));
            }
            return;
        }
        loadedAd = null;
        StandInAds.showFullScreen(activity, "MAX " + (rewarded ? "rewarded " : "interstitial ") + adUnitId, rewarded,
                new StandInAds.Events() {
                    @Override
                    public void onShown() {
                        MaxAdListener listener = listener();
                        if (listener != null) {
                            listener.onAdDisplayed(ad);
                        }
                        videoStarted(ad);
                        if (revenueListener != null) {
                            revenueListener.onAdRevenuePaid(ad);
                        }
                    }

                    @Override
                    public void onClicked() {
                        MaxAdListener listener = listener();
                        if (listener != null) {
                            listener.onAdClicked(ad);
                        }
                    }

                    @Override
                    public void onVideoEnded() {
                        videoEnded(ad);
                    }

                    @Override
                    public void onClosed() {
                        MaxAdListener listener = listener();
                        if (listener != null) {
                            listener.onAdHidden(ad);
                        }
                    }
                });
    }

    public void destroy() {
        loadedAd = null;
    }
}
