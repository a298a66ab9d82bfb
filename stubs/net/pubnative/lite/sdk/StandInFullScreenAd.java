/*
 * Part of the HyBid (PubNative) stand-in (no counterpart in the SDK): what its interstitial and
 * rewarded ads share. load() answers a moment later on the main thread (no fill when the run sets
 * standin.nofill.hybid); show() puts up the full-screen placeholder and reports shown, click, the
 * video's end and dismissal as the user causes them. The bid, in thousandths of the price, comes
 * from standin.bid.hybid (none given: 0).
 */
package net.pubnative.lite.sdk;

import android.content.Context;

import java.util.function.Consumer;

import standin.ads.StandInAds;

public abstract class StandInFullScreenAd {
    private final Context context;
    private final String label;
    private final boolean rewarded;
    private final Runnable loaded;
    private final Consumer<Throwable> loadFailed;
    private final StandInAds.Events events;
    private boolean ready;
    private boolean destroyed;
    private int bidPoints;

    protected StandInFullScreenAd(Context context, String label, boolean rewarded, Runnable loaded,
            Consumer<Throwable> loadFailed, Runnable shown, Runnable clicked, Runnable videoEnded, Runnable dismissed) {
        this.context = context;
        this.label = label;
        this.rewarded = rewarded;
        this.loaded = loaded;
        this.loadFailed = loadFailed;
        events = StandInAds.events(shown, clicked, videoEnded, dismissed);
    }

    public void load() {
        StandInAds.later(() -> {
            if (destroyed) {
                return;
            }
            if (!StandInAds.fills("hybid")) {
                loadFailed.accept(new Exception("no fill"));
                return;
            }
            double price = StandInAds.bidPrice("hybid");
            bidPoints = Double.isNaN(price) ? 0 : (int) Math.round(price * 1000);
            ready = true;
            loaded.run();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public Integer getBidPoints() {
        return bidPoints;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        StandInAds.showFullScreen(context, label, rewarded, events);
    }

    /** No answer of a load comes after this. */
    protected void stop() {
        destroyed = true;
        ready = false;
    }
}
