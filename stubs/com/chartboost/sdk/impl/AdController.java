/*
 * Stand-in for the Chartboost SDK's ad controller, the ad service behind
 * Rewarded: a cache (with or without a bid response) loads on the main thread a moment later (no
 * fill when standin.nofill.chartboost is set); show puts the StandInAds placeholder on screen in
 * the session's context and reports what the user does there: shown (with the impression),
 * clicked, rewarded (at the video's end) and dismissed.
 */
package com.chartboost.sdk.impl;

import android.util.Log;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.chartboost.sdk.internal.Model.CBError;

import java.util.HashSet;
import java.util.Set;

import standin.ads.StandInAds;

public class AdController {
    private final Set<String> cached = new HashSet<>();

    public void cache(Ad ad, RewardedCallback callback) {
        StandInAds.later(() -> {
            boolean fills = StandInAds.fills("chartboost");
            if (fills) {
                cached.add(ad.getLocation());
            }
            callback.onAdLoaded(new CacheEvent(null, ad), fills ? null : new CacheError(CacheError.Code.NO_AD_FOUND));
        });
    }

    public void cacheWithBidResponse(Ad ad, RewardedCallback callback, String bidResponse) {
        cache(ad, callback);
    }

    public void reportCacheError(String location, CBError.CBImpressionError error) {
        Log.e("Chartboost", "cache error at '" + location + "': " + error);
    }

    public void clearCache(String location) {
        cached.remove(location);
    }

    public boolean isCached(String location) {
        return cached.contains(location);
    }

    public void show(Ad ad, RewardedCallback callback) {
        callback.onAdRequestedToShow(new ShowEvent(null, ad));
        if (!cached.remove(ad.getLocation())) {
            StandInAds.later(() -> callback.onAdShown(new ShowEvent(null, ad), new ShowError(ShowError.Code.NO_CACHED_AD)));
            return;
        }
        StandInAds.showFullScreen(com.chartboost.sdk.Chartboost.getContext(), "Chartboost " + ad.getLocation(), true,
                StandInAds.events(() -> {
                    callback.onAdShown(new ShowEvent(null, ad), null);
                    callback.onImpressionRecorded(new ImpressionEvent(null, ad));
                }, () -> callback.onAdClicked(new ClickEvent(null, ad), null),
                        () -> callback.onRewardEarned(new RewardEvent(null, ad, 1)),
                        () -> callback.onAdDismiss(new DismissEvent(null, ad))));
    }
}
