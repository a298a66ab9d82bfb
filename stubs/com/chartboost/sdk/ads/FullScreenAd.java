/*
 * Stand-in for the Chartboost SDK's full-screen ads (Interstitial; the rewarded ad the project
 * shows is its own com.chartboost.sdk.ads.Rewarded): cache() loads on the main thread a moment later
 * (no fill when standin.nofill.chartboost is set), show() puts the StandInAds placeholder on screen
 * in the session's context and reports what the user does there. It needs a started session
 * (Chartboost.startWithAppId).
 */
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

import standin.ads.StandInAds;

abstract class FullScreenAd {
    private final String location;
    private final InterstitialCallback callback;
    private boolean cached;

    FullScreenAd(String location, InterstitialCallback callback) {
        this.location = location;
        this.callback = callback;
    }

    public void cache() {
        StandInAds.later(() -> {
            CacheError error = null;
            if (!Chartboost.isSdkStarted()) {
                error = new CacheError(CacheError.Code.SESSION_NOT_STARTED);
            } else if (!StandInAds.fills("chartboost")) {
                error = new CacheError(CacheError.Code.NO_AD_FOUND);
            }
            cached = error == null;
            callback.onAdLoaded(new CacheEvent(location), error);
        });
    }

    public boolean isCached() {
        return cached;
    }

    public void show() {
        callback.onAdRequestedToShow(new ShowEvent(location));
        if (!Chartboost.isSdkStarted() || !cached) {
            ShowError.Code code = Chartboost.isSdkStarted() ? ShowError.Code.NO_CACHED_AD : ShowError.Code.SESSION_NOT_STARTED;
            StandInAds.later(() -> callback.onAdShown(new ShowEvent(location), new ShowError(code)));
            return;
        }
        cached = false;
        StandInAds.showFullScreen(Chartboost.getContext(), "Chartboost " + location, false, StandInAds.events(() -> {
            callback.onAdShown(new ShowEvent(location), null);
            callback.onImpressionRecorded(new ImpressionEvent(location));
        }, () -> callback.onAdClicked(new ClickEvent(location), null), () -> {
        }, () -> callback.onAdDismiss(new DismissEvent(location))));
    }
}
