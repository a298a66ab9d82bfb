/*
 * Stand-in for the Vungle SDK's static API (com.vungle.warren.Vungle), written from the project's
 * callers; not the maker's code. It initialises at once (init fails under standin.initfail.vungle),
 * loads by answering the callback a moment later on the main thread (fill from
 * standin.nofill.vungle), and plays a full-screen placeholder
 * from StandInAds that reports start, click, reward and end as the user causes them. A bid token
 * exists only when the run gives a bid price for the network (standin.bid.vungle).
 */
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

import standin.ads.StandInAds;

public class Vungle {
    static final String NETWORK = "vungle";
    private static Context context;
    private static final Set<String> loaded = new HashSet<>();

    public enum Consent { OPTED_IN, OPTED_OUT }

    public static boolean isInitialized() {
        return context != null;
    }

    /**
     * Unlike the Vungle SDK, which initialises for the given app ID, this stub ignores appId and
     * uses only the context.
     */
    public static void init(String appId, Context context, InitCallback callback) {
        if (Boolean.getBoolean("standin.initfail." + NETWORK)) {
            StandInAds.later(() -> callback.onError(new VungleException("init failed")));
            return;
        }
        Vungle.context = context.getApplicationContext();
        StandInAds.later(callback::onSuccess);
    }

    static Context context() {
        return context;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        StandInAds.later(() -> {
            if (isInitialized() && StandInAds.fills(NETWORK)) {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            } else {
                callback.onError(placementId, new VungleException("No fill"));
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /** An ad won by a bid comes with its markup, so it plays when the network fills. */
    public static boolean canPlayAd(String placementId, String adMarkup) {
        if (adMarkup == null) {
            return canPlayAd(placementId);
        }
        return isInitialized() && StandInAds.fills(NETWORK);
    }

    public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
        playAd(placementId, null, settings, callback);
    }

    /**
     * The settings are ignored here, while the Vungle SDK applies AdConfig options such as muting
     * to the ad it plays.
     */
    public static void playAd(final String placementId, String adMarkup, AdConfig settings,
                              final PlayAdCallback callback) {
        if (!canPlayAd(placementId, adMarkup)) {
            callback.onError(placementId, new VungleException("Ad not ready"));
            return;
        }
        loaded.remove(placementId);
        StandInAds.showFullScreen(context, "Vungle " + placementId, true, new StandInAds.Events() {
            private boolean completed;
            private boolean clicked;

            @Override
            public void onShown() {
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
            }

            @Override
            public void onClicked() {
                clicked = true;
                callback.onAdClick(placementId);
            }

            @Override
            public void onVideoEnded() {
                completed = true;
                callback.onAdRewarded(placementId);
            }

            @Override
            public void onClosed() {
                callback.onAdEnd(placementId, completed, clicked);
                callback.onAdEnd(placementId);
            }
        });
    }

    /** Null (no token, so no bid) unless the run gives this network a bid price. */
    public static String getAvailableBidTokens(Context context, String placementId, int size) {
        if (!isInitialized() || Double.isNaN(StandInAds.bidPrice(NETWORK))) {
            return null;
        }
        return "standin-vungle-" + placementId;
    }
}
