/*
 * Part of the Mintegral stand-in (no counterpart in the SDK): what its full-screen handlers share,
 * each naming its own listener's callbacks. A load answers a moment later on the main thread; show
 * puts up the full-screen placeholder and reports shown, clicked, the video's end and closed (with
 * whether the video was watched to its end) as the user causes them.
 */
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.function.BiConsumer;
import java.util.function.Function;

import standin.ads.StandInAds;

public abstract class StandInFullScreenHandler<L> {
    private final Context context;
    private final MBridgeIds ids;
    private final String label;
    private final boolean rewarded;
    private final BiConsumer<L, MBridgeIds> loaded;
    private final Callback<L, String> loadFailed;
    private final Callback<L, String> showFailed;
    private final Function<L, StandInAds.Events> events;
    private L listener;
    private boolean ready;

    /** A listener's callback that takes the ids and one thing more. */
    protected interface Callback<L, A> {
        void call(L listener, MBridgeIds ids, A arg);
    }

    protected StandInFullScreenHandler(Context context, String placementId, String unitId, String label,
            boolean rewarded, BiConsumer<L, MBridgeIds> loaded, Callback<L, String> loadFailed,
            Callback<L, String> showFailed, BiConsumer<L, MBridgeIds> shown, BiConsumer<L, MBridgeIds> clicked,
            BiConsumer<L, MBridgeIds> videoEnded, Callback<L, RewardInfo> closed) {
        this.context = context;
        ids = new MBridgeIds(placementId, unitId);
        this.label = label;
        this.rewarded = rewarded;
        this.loaded = loaded;
        this.loadFailed = loadFailed;
        this.showFailed = showFailed;
        events = current -> new StandInAds.Events() {
            private boolean ended;

            @Override
            public void onShown() {
                shown.accept(current, ids);
            }

            @Override
            public void onClicked() {
                clicked.accept(current, ids);
            }

            @Override
            public void onVideoEnded() {
                ended = true;
                videoEnded.accept(current, ids);
            }

            @Override
            public void onClosed() {
                closed.call(current, ids, new RewardInfo(ended));
            }
        };
    }

    protected void listen(L listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        // No network request: fill comes only from StandInAds.fills for "mintegral", and the
        // answer comes later.
        StandInAds.later(() -> {
            if (listener == null) {
                return;
            }
            if (StandInAds.fills("mintegral")) {
                ready = true;
                loaded.accept(listener, ids);
            } else {
                loadFailed.call(listener, ids, "no fill");
            }
        });
    }

    public void show() {
        L current = listener;
        if (!ready) {
            showFailed.call(current, ids, "no ad loaded");
            return;
        }
        ready = false;
        StandInAds.showFullScreen(context, label, rewarded, events.apply(current));
    }
}
