/*
 * Part of the Yandex stand-in (no counterpart in the SDK): what its interstitial and rewarded ads
 * share, each naming its own listener's callbacks. A load answers a moment later (fill from
 * standin.nofill.yandex); show() puts up the StandInAds placeholder, which reports shown, clicked,
 * the video's end and dismissed as the user causes them.
 */
package com.yandex.mobile.ads.common;

import android.content.Context;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import standin.ads.StandInAds;

public abstract class StandInFullScreenAd<L> {
    private final Context context;
    private final String label;
    private final boolean rewarded;
    private final Consumer<L> adLoaded;
    private final BiConsumer<L, AdRequestError> loadFailed;
    private final Function<L, StandInAds.Events> events;
    private String adUnitId;
    private L listener;
    private boolean loaded;

    protected StandInFullScreenAd(Context context, String label, boolean rewarded, Consumer<L> adLoaded,
            BiConsumer<L, AdRequestError> loadFailed, Consumer<L> adShown, BiConsumer<L, ImpressionData> impression,
            Consumer<L> adClicked, Consumer<L> videoEnded, Consumer<L> adDismissed) {
        this.context = context;
        this.label = label;
        this.rewarded = rewarded;
        this.adLoaded = adLoaded;
        this.loadFailed = loadFailed;
        events = shown -> StandInAds.events(() -> {
            adShown.accept(shown);
            impression.accept(shown, new ImpressionData());
        }, () -> adClicked.accept(shown), () -> videoEnded.accept(shown), () -> adDismissed.accept(shown));
    }

    protected void listen(L listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        StandInAds.later(() -> {
            if (listener == null) {
                return;
            }
            if (StandInAds.fills("yandex")) {
                loaded = true;
                adLoaded.accept(listener);
            } else {
                loadFailed.accept(listener, new AdRequestError("No fill"));
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        StandInAds.showFullScreen(context, label + adUnitId, rewarded, events.apply(listener));
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
